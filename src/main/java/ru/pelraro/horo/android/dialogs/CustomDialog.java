/*
 * Base dialog that wraps subclass content in a translucent container, and a tap on that container
 * closes the dialog. prepare builds the container, inflates the shared layout, sets the title from
 * getDialogTitle, passes the content area to setContentViewToContainer, and then installs the
 * container as the content view. Subclasses must run prepare before show, because show posts work
 * on mTopContainer. The horizontal padding centres a 320dp content column once the container has a
 * measured width.
 */
package ru.pelraro.horo.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.ui.widgets.ViewUtils;

public abstract class CustomDialog extends Dialog implements android.view.View.OnClickListener {

    protected int mBackColor = 0xcc000000;
    protected RelativeLayout mTopContainer;
    protected TextView mTitle;

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
    }

    public abstract String getDialogTitle();
    public abstract void setContentViewToContainer(ViewGroup container);

    private final void createTopContainer() {
        mTopContainer = new RelativeLayout(getContext());

        mTopContainer.setId(R.id.idClose);
        // Clicks on the container reach onClick, which cancels the dialog because the container's
        // id is idClose.
        mTopContainer.setOnClickListener(this);
        mTopContainer.setBackgroundColor(mBackColor);
        mTopContainer.setSoundEffectsEnabled(false);
        mTopContainer.setGravity(Gravity.CENTER);

        // The new container has not been laid out yet, so its width is 0 and this first call falls
        // back to 50px padding.
        setTopContainerPaddings(mTopContainer);
    }

    protected void makeView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_dialog_layout, null);
        mTitle = view.findViewById(R.id.CustomDialogTitle);
        mTitle.setText(getDialogTitle());

        ViewGroup container = view.findViewById(R.id.CustomDialogContent);
        setContentViewToContainer(container);

        mTopContainer.addView(view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.idClose) {
            cancel();
        }
    }

    protected void prepare() {
        createTopContainer();
        makeView();
        setContentView(mTopContainer);
    }

    public void setTopContainerPaddings(RelativeLayout parent) {
        int parentWidth = parent.getWidth();
        int realW = ViewUtils.dpToPx(getContext(), 320);
        // Example: with a 1080px width and 320dp equal to 960px at 3x density, the padding is
        // max(50, 540 - 480) = 60. An unmeasured width of 0 gives 50.
        int padding = parentWidth > 0 ?  Math.max(50, parentWidth / 2 - realW/2) : 50;

        parent.setPadding(padding, 50, padding, 50);
    }

    @Override
    public void show(){
        super.show();

        // Posting defers the padding pass until the container has been laid out and reports a real
        // width.
        mTopContainer.post(new Runnable() {
            @Override
            public void run() {
                setTopContainerPaddings(mTopContainer);
            }
        });
    }

}
