package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/** A dialog whose subclass builds its view into contentView in initView; onCreate shows that view. */
public abstract class BaseDialog extends Dialog {
    protected View contentView;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(contentView);
    }
}
