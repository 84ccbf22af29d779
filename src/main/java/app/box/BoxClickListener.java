/*
 * Opens the box through AppBox.showBox on each click and does not keep the icon argument.
 */
package app.box;

import android.view.View;

import com.norrivik.appbox.AppBox;

public class BoxClickListener implements View.OnClickListener{
    public BoxClickListener(AppBoxIcon icon){

    }
    @Override
    public void onClick(View v) {

        AppBox.showBox();
    }
}
