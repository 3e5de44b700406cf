// Stand-in for BGAQRCode-Android zbar (cn.bingoogolapple.qrcode), which no registry serves: only the members this app calls. No camera: the delegate is never called by this view.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {
    public ZBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
