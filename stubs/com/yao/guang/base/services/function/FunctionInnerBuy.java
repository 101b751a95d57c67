// Stands in for the outside ad, analytics and billing SDK: its billing part. It answers unpaid; only a test's own
// call to setPaid may make it pay.
package com.yao.guang.base.services.function;

import android.app.Activity;
import android.util.Log;
import java.util.UUID;
import unnamed.ErrorCallback;
import unnamed.ErrorInfo;
import unnamed.ResultCallback;

public class FunctionInnerBuy {
    private String phoneNumber;
    private boolean paid;

    public static class PurchaseParams {
        private String productId;
        private int count;

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    public static class OrderResult {
        private final String orderId;

        OrderResult(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderId() {
            return orderId;
        }
    }

    /** For tests only. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void purchase(Activity activity, int payChannel, PurchaseParams params,
                         ResultCallback<OrderResult> onSuccess, ErrorCallback onError) {
        Log.i("FunctionInnerBuy", "purchase " + params.productId + " x" + params.count + " payChannel=" + payChannel
                + " phone=" + phoneNumber + (paid ? " paid" : " unpaid"));
        if (params.productId == null) {
            onError.onError(new ErrorInfo("no product id"));
        } else if (!paid) {
            onError.onError(new ErrorInfo("not paid"));
        } else {
            onSuccess.onSuccess(new OrderResult(UUID.randomUUID().toString()));
        }
    }
}
