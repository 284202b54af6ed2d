/*
 * Pays an order through Alipay: pay builds the order string, runs the blocking PayTask.pay call on
 * a new thread, and posts the result string to payHandler on the main thread. payHandler toasts
 * the outcome and, on success, opens the order list page.
 */
package aliPay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.wq.tanshi.bean.Order;
import com.wq.tanshi.constant.AppConstant;
import com.wq.tanshi.fragment.BaseFragment;
import com.wq.utils.ToastUtils;

/**
 * Pays an order through the Alipay SDK's PayTask, off the main thread, and shows the result.
 */
public class PayFragment extends BaseFragment
{
	public void pay(Order order)
	{
		// Each field is wrapped in double quotes, e.g.
		// out_trade_no="42"&subject="Rice"&total_fee="18.5".
		final String orderInfo = "out_trade_no=\"" + order.orderId + "\"&subject=\"" + order.getName() + "\"&total_fee=\""
				+ order.allprice + "\"";
		final PayTask task = new PayTask(getActivity());
		new Thread()
		{
			@Override
			public void run()
			{
				payHandler.obtainMessage(AppConstant.SUCCESS, task.pay(orderInfo)).sendToTarget();
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	Handler payHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Only a result beginning with this exact status prefix counts as paid; any other
			// result shows the failure toast. The message is always sent with what set to SUCCESS,
			// so what is not checked here.
			if (((String) msg.obj).startsWith("resultStatus={9000}"))
			{
				ToastUtils.show(getActivity(), "支付成功");
				replace(AppConstant.PAGE_MY_ORDER);
			}
			else
			{
				ToastUtils.show(getActivity(), "支付失败");
			}
		}
	};
}
