/*
 * A constant-free enum whose getValues returns a copy, so callers cannot change the shared array.
 */
package com.belvilix.client.ui.message;

  enum RefreshMode
{
    ;//数据刷新模式 1 下拉刷新 2 加载更多
    
    private static final int[] values = new int[] {1, 2};

    public static int[] getValues()
    {
        return values.clone();
    }
}
