/*
 * Compound title bar that inflates a layout, resolved by name through BaseActivity.getIdByName,
 * into itself and caches its left and right buttons, title text and containers. The constructor
 * looks every view up once, so all getters and setters work on those cached references.
 */
package com.mg.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mg.core.base.BaseActivity;
import com.mg.core.base.BaseActivity.ClassType;

public class TopBar extends LinearLayout {
	
	private Button btnLeft;
	private TextView tvTitleName;
	private Button btnRight;
	private RelativeLayout rlTopBar;
	private RelativeLayout rlLeft;
	private RelativeLayout rlRight;
	
	public TopBar(Context context,AttributeSet attrs) {
		super(context,attrs);
		// Passing this as the root attaches the inflated children to this LinearLayout, which the
		// findViewById calls below depend on.
		LayoutInflater.from(context).inflate(BaseActivity.getIdByName("mg_top_bar_view", ClassType.layout), this);
		btnLeft=findViewById(BaseActivity.getIdByName("btnLeft", ClassType.id));
		tvTitleName=findViewById(BaseActivity.getIdByName("tvTitleName", ClassType.id));
		btnRight=findViewById(BaseActivity.getIdByName("btnRight", ClassType.id));
		rlTopBar=findViewById(BaseActivity.getIdByName("rlTopBar", ClassType.id));
		// The layout's ids must match these exact spellings; a view that is not found leaves its
		// field null.
		rlLeft=findViewById(BaseActivity.getIdByName("RlLeft", ClassType.id));
		rlRight=findViewById(BaseActivity.getIdByName("RlRight", ClassType.id));
	}
	
	/**
	 * Does nothing when the layout has no background container.
	 */
	public void setBackgroud(int resId){
		if(rlTopBar!=null)
			rlTopBar.setBackgroundResource(resId);
	}
	
	public Button getBtnLeft(){
		return btnLeft;
	}
	
	public TextView getTvTitleName(){
		return tvTitleName;
	}
	
	public Button getBtnRight(){
		return btnRight;
	}
	
	public void SetTvName(String name){
		// The name is also kept as the view's tag so callers can read it back with getTag; unlike
		// the neighbouring setters, tvTitleName is not null-checked here.
		tvTitleName.setTag(name);
		tvTitleName.setText(name);
	}
	
	public void setbtnRightBackgroud(int resId){
		if(btnRight!=null){
			btnRight.setBackgroundResource(resId);
		}
	}
	
	public void setbtnRightText(String name){
		if(btnRight!=null){
			btnRight.setText(name);
		}
	}

	/**
	 * Container getters return whatever the constructor found, possibly null.
	 */
	public RelativeLayout getRlTopBar() {
		return rlTopBar;
	}
	
	public RelativeLayout getRlLeft() {
		return rlLeft;
	}
	
	public RelativeLayout getRlRight() {
		return rlRight;
	}

}
