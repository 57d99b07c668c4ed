// Stand-in for the Alipay SDK's PayTask (not rebuilt): no Alipay account can pay here, so payV2
// answers as a user who cancelled: resultStatus "6001", never "9000". Only tests may set
// resultStatus to stand for another answer (e.g. "9000", paid); main code never sets it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** The resultStatus payV2 answers with. Tests may set this; main code must not. */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "6001".equals(resultStatus) ? "用户中途取消" : "");
        return result;
    }
}
