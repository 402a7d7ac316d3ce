package com.talravik.catalog.account;

import android.content.Context;
import android.widget.Toast;

import app.catalog.dl;
import app.catalog.nk;
import app.catalog.xj0;

public final class EnquiryErrorListener implements nk.a_2 {
    public final Context $context;

    public EnquiryErrorListener(Context context) {
        this.$context = context;
    }

    @Override
    public final void a(dl volleyError) {
        Toast.makeText(this.$context, volleyError.toString(), 0).show();
        xj0.p(volleyError.toString(), "AuthFailureError", false, 2, null);
    }
}
