// Stand-in for the Facebook SDK's AppEventsLogger (facebook-core): app events go to the log, not to Facebook.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private final String packageName;

    private AppEventsLogger(String packageName) {
        this.packageName = packageName;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i("AppEventsLogger", packageName + " purchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
    }
}
