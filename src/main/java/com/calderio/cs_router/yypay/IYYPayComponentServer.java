/*
 * ARouter service contract for the pay main, transaction and invoice screens; each extra is an
 * identifier.
 */
package com.calderio.cs_router.yypay;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IYYPayComponentServer extends IProvider {
    void startYYPayMainActivity();
    void startTransactionsActivity(String extra);
    void startInvoiceDetailActivity(String extra);
}
