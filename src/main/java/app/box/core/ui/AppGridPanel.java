/*
 * Floats a game panel over the app. The constructor inflates the appboxlist layout, keeps its
 * table, progress bar and progress text, and adds the panel straight to the window manager while
 * it is still GONE. setProgress and showError both write to that one bar and text. The close
 * button and hide only set the panel back to GONE, so the window stays attached and can be shown
 * again without adding it a second time.
 */
package app.box.core.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import app.box.model.AppInfo;

import com.norrivik.appbox.AppBox;
import com.norrivik.appbox.IDownPermissionCheckCallback;
import com.norrivik.appbox.R;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Panel of games that, like AppBoxIcon, adds itself to the window when constructed and stays
 * hidden until showBox has a list for it.
 */
public class AppGridPanel extends FrameLayout implements View.OnTouchListener {
    public Context context;
    public WindowManager windowManager;
    public TableLayout tableLayout;
    public ProgressBar progressBar;
    public TextView progressText;
    /**
     * Games for the panel; starts empty and is filled from outside this class.
     */
    public ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
    /**
     * Column count for laying games into the table rows.
     */
    public int cols = 3;
    public Timer timer;
    public Handler handler;
    public IDownPermissionCheckCallback downPermissionCallback;

    public AppGridPanel(Context context, IDownPermissionCheckCallback downPermissionCallback) {
        super(context);
        this.context = context;
        this.downPermissionCallback = downPermissionCallback;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // FLAG_NOT_FOCUSABLE keeps key input, such as the back key, going to the windows behind.
        // The panel spans the full width, takes only its content's height and sits centred.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Inflating with a null root drops any layout params on the layout's root, so the size
        // comes from the window params above.
        View contentView = LayoutInflater.from(context).inflate(R.layout.appboxlist, null);
        tableLayout = (TableLayout) contentView.findViewById(R.id.app_list);
        progressBar = (ProgressBar) contentView.findViewById(R.id.mProgressBar);
        progressText = (TextView) contentView.findViewById(R.id.downTxt);
        contentView.findViewById(R.id.CloseTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides first, then tells AppBox that the floating view closed.
                hide();
                AppBox.onCloseFloatView();
            }
        });

        // 默认隐藏，有列表时才显示
        this.setVisibility(View.GONE);
        // The content must be attached before the panel goes into the window, or the window would
        // open empty.
        this.addView(contentView);
        windowManager.addView(this, params);
    }

    /**
     * 下载进度，百分比
     * Download progress, in percent
     */
    public void setProgress(int percent) {
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressBar.setProgress(percent);
        // At 100 or more the text shows completion; otherwise 42 shows "下载中 42%".
        progressText.setText(percent >= 100 ? "下载完成" : "下载中 " + percent + "%");
    }

    public void showError() {
        // Hides the bar but leaves the text showing, so the failure message stays where the
        // progress was.
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("下载失败");
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch for other handlers.
        return false;
    }
}
