package com.wq.tanshi;

/**
 * The second name under which BaseFragment.replace knows the activity; it is the same activity.
 */
public class MainActivity extends com.wq.tanshi.fragment.MainActivity
{
}
