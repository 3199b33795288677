/*
 * Bundles the views of one recipient row so code can find them once and reach them later. create()
 * fills every slot in a single call, and the getters hand the stored views back.
 */
package com.dalvoza.ink;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RecipientRowViews {

    private ImageView iconView;
    private View rootView;
    private TextView dateView;
    private TextView nameView;
    private TextView emailView;
    private TextView typeView;
    private ImageView statusIconView;


    public static RecipientRowViews create(View rootView, ImageView iconView, TextView nameView, TextView emailView,
                                    TextView typeView, TextView dateView, ImageView statusIconView) {
        // All fields start null. Each setter overwrites its slot as given, with no checks, so a
        // null argument to create() is kept as null.
        RecipientRowViews o = new RecipientRowViews();
        o.setRootView(rootView);
        o.setIconView(iconView);
        o.setNameView(nameView);
        o.setEmailView(emailView);
        o.setTypeView(typeView);
        o.setDateView(dateView);
        o.setStatusIconView(statusIconView);
        return o;
    }

    public TextView getTypeView() {
        return typeView;
    }

    public ImageView getStatusIconView() {
        return statusIconView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public View getRootView() {
        return rootView;
    }

    public TextView getDateView() {
        return dateView;
    }

    public TextView getNameView() {
        return nameView;
    }

    public void setTypeView(TextView typeView) {
        this.typeView = typeView;
    }

    public void setStatusIconView(ImageView statusIconView) {
        this.statusIconView = statusIconView;
    }

    public void setEmailView(TextView emailView) {
        this.emailView = emailView;
    }

    public void setIconView(ImageView iconView) {
        this.iconView = iconView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setDateView(TextView dateView) {
        this.dateView = dateView;
    }

    public void setNameView(TextView nameView) {
        this.nameView = nameView;
    }
}
