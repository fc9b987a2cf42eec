/*
 * Shared keys for values stored through SPUtils, and integer event codes carried by Event objects
 * on RxBus.
 */
package com.ralrimex;

public class Constant {
    /**
     * 语言类型sp
     */
    public static final String SP_LANGUAGE_TYPE = "languageType";
    /**
     * 是否提醒
     */
    public static final String SP_REMIND = "isRemind";


    ////////////////////////// begin rxbus code////////////////////////////////////
    public static final int RB_UPDATE_APP = 308;
    public static final int RB_UPDATE_FAILD = 309;
    /**
     * ConnectActivity posts this with a null payload after a successful connection.
     */
    public static final int RB_REFRESH_LIST = 310;
    ////////////////////////// end rxbus code////////////////////////////////////
}
