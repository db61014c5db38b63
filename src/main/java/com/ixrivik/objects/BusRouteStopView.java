/*
 * Builds one row of a route diagram for a bus stop. The constructor inflates a fixed layout into
 * this LinearLayout and keeps references to its line, three images and four text views. Callers
 * then fill the row through the setters, which act on whichever view each field currently
 * references. The ImageView and TextView setters swap only those references, so later text, image
 * and tint calls go to the new view while the inflated one stays in the layout.
 */
package com.ixrivik.objects;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.LayoutRes;
import app.res.ResourceIds;

public class BusRouteStopView extends LinearLayout {
    /** Linea del recorrido. */
    private View lineView;

    /** Imagen superior. */
    private ImageView imgTop;
    /** Imagen central. */
    private ImageView imgCenter;
    /** Imagen inferior. */
    private ImageView imgBottom;
    /** Texto de información. */
    private TextView txtInfo;
    /** Texto de información inferior. */
    private TextView txtInfoDown;
    /** Control para mostrar el nombre de la parada. */
    private TextView txtNombreParada;
    /** Control para mostrar la dirección de la parada. */
    private TextView txtDireccionParada;

    /**
     * The only constructor takes just a Context, so the row is built in code; inflating a view
     * from XML needs a constructor that also takes an AttributeSet.
     */
    public BusRouteStopView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context){
        LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views as children of this layout, which
        // is why the findViewById calls below find them on this view.
        inflater.inflate(LayoutRes.recorrido_bus_online_layout, this);

        lineView = findViewById(ResourceIds.lineView);

        imgTop = findViewById(ResourceIds.imgTop);
        imgCenter = findViewById(ResourceIds.imgCenter);
        imgBottom = findViewById(ResourceIds.imgBottom);

        txtInfo = findViewById(ResourceIds.txtInfo);
        txtInfoDown = findViewById(ResourceIds.textInfoDown);
        txtNombreParada = findViewById(ResourceIds.txtNombreParada);
        txtDireccionParada = findViewById(ResourceIds.txtDireccionParada);
    }

    public ImageView getImgBottom() {
        return imgBottom;
    }

    public ImageView getImgCenter() {
        return imgCenter;
    }

    public ImageView getImgTop() {
        return imgTop;
    }

    public TextView getTxtDireccion() {
        return txtDireccionParada;
    }

    public TextView getTxtInfo() {
        return txtInfo;
    }

    public TextView getTxtInfoDown() {
        return txtInfoDown;
    }

    public TextView getTxtNombre() {
        return txtNombreParada;
    }

    /**
     * ImageView.setColorFilter(int) tints in SRC_ATOP mode, so the drawable keeps its shape and
     * its opaque pixels take the given color.
     */
    public void setColorFilterCenter(int color){
        imgCenter.setColorFilter(color);
    }

    public void setImgBottom(ImageView imgBottom) {
        this.imgBottom = imgBottom;
    }

    public void setImgCenter(ImageView imgCenter) {
        this.imgCenter = imgCenter;
    }

    public void setImgTop(ImageView imgTop) {
        this.imgTop = imgTop;
    }

    /**
     * Color.parseColor takes forms such as #RRGGBB or #AARRGGBB; for example "#FF0000" paints the
     * line opaque red, and a string it cannot parse throws IllegalArgumentException.
     */
    public void setLineViewColor(String color){
        lineView.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Makes the lower text visible before setting it, so the text shows even if the layout started
     * it hidden; nothing in this class hides it again.
     */
    public void setTextInfoDown(String text){
        txtInfoDown.setVisibility(VISIBLE);
        txtInfoDown.setText(text);
    }

    public void setTxtDireccion(TextView textView) {
        this.txtDireccionParada = textView;
    }

    public void setTxtInfo(TextView textView) {
        this.txtInfo = textView;
    }

    public void setTxtInfoDown(TextView textView) {
        this.txtInfoDown = textView;
    }

    public void setTxtNombre(TextView textView) {
        this.txtNombreParada = textView;
    }

    /**
     * Unlike the ImageView overload, this keeps the current view and changes only the drawable it
     * shows, given as a resource id.
     */
    public void setImgBottom(int imgId) {
        imgBottom.setImageResource(imgId);
    }

    public void setImgCenter(int imgId) {
        this.imgCenter.setImageResource(imgId);
    }

    public void setImgTop(int imgId) {
        this.imgTop.setImageResource(imgId);
    }

    public void setTxtDireccion(String text) {
        this.txtDireccionParada.setText(text);
    }

    public void setTxtInfo(String text) {
        this.txtInfo.setText(text);
    }

    public void setTxtNombre(String text) {
        this.txtNombreParada.setText(text);
    }
}
