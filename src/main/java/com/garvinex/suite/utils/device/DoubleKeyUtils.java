/*
 * Throttles repeated clicks using one static timestamp shared by every caller.
 */
package com.garvinex.suite.utils.device;

public class DoubleKeyUtils {
    private static long lastClickTime;

    public static boolean isFastDoubleClick(){
        return isFastDoubleClick(500);
    }

    /**
     * 避免快速点击按钮
     * @param spacingTime 命令间间隔
     */
    public static boolean isFastDoubleClick(int spacingTime) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A call that comes less than spacingTime ms after the last accepted call returns true and
        // keeps the old timestamp. Rejected calls therefore do not extend the wait.
        if ( 0 < timeD && timeD < spacingTime) {
            return true;
        }else{
            lastClickTime = time;
            return false;
        }
    }
}
