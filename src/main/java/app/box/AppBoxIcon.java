/*
 * Shows a floating icon in its own window. The constructor stores the context and then calls
 * attachToWindow, which inflates the "appboxicon" layout by name, wires the icon's touch and click
 * listeners, wraps the layout in this FrameLayout and adds it to the WindowManager. A click on the
 * icon goes through BoxClickListener to AppBox.showBox. The layout is resolved at runtime in the
 * host package, so that package must supply it.
 */
package app.box;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norrivik.appbox.R;

public class AppBoxIcon extends FrameLayout implements View.OnTouchListener {
    public Context context;
    // windows manage
    public WindowManager windowManager;
    // draw view
    public View contentView;
    // app icon
    public ImageView icon;



    /**
     *  把悬浮球添加到窗口
     */
    public final void attachToWindow() {
        // Reads the context field, so the constructor must assign context before calling this.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // 窗口的布局样式
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.format = PixelFormat.RGBA_8888;
        // 设置窗口flag
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 窗口放到左上角
        params.gravity = Gravity.LEFT | Gravity.TOP;

        // 设置窗口坐标
        int height = windowManager.getDefaultDisplay().getHeight();
        params.x =  3;
        // The window's top-left corner is 3 pixels from the left edge at half the display height;
        // for example, a 1920-pixel-high display gives y = 960, so the icon's top edge sits at the
        // vertical middle.
        params.y = height / 2;
        // 设置窗口大小
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        contentView = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("appboxicon", "layout", context.getPackageName()), null);
        // icon
        icon = (ImageView)contentView.findViewById(R.id.iconView);
        // onTouch returns false, so touches are not consumed and the click listener below still
        // fires.
        icon.setOnTouchListener(this);
        icon.setOnClickListener(new BoxClickListener(this));


        // 直接获取contentView的大小，是拿不到的。要先手动测量一次
        contentView.measure(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));

        // 默认将整个面板隐藏
        this.setVisibility(View.GONE);
        this.addView(contentView);
        Log.d("AppBox","AppBoxIcon -addView " );

        // 最后把自身添加到window上即可
        windowManager.addView(this, params);
    }

    public AppBoxIcon(Context context)
    {
        // attachToWindow needs context, which is why the assignment comes before the call.
        super(context);
        this.context = context;
        attachToWindow();
        Log.d("AppBox","AppBoxIcon Constructor" );
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }
}
