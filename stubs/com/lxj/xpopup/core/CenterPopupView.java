// Stand-in for XPopup's CenterPopupView (the library is not served here), written from the app's
// calls only: BasePopupView already centres the content inflated from getImplLayoutId().
package com.lxj.xpopup.core;

import android.content.Context;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }
}
