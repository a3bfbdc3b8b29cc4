/*
 * Base activity that sets the layout named by @ContentView, then reflects over the subclass chain.
 * It writes the found views into @ViewInject fields and attaches click listeners that call
 * @OnClick methods. It registers each activity with AppManager in onCreate and removes it in
 * onDestroy. Subclasses fill in the three init hooks, which run after the views are bound.
 */
package com.wbteam.mayi.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.ioc.annotation.OnClick;
import com.wbteam.mayi.ioc.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Sets the @ContentView layout, fills the @ViewInject fields, binds the @OnClick methods, then
 * calls initIntent, initListener and initData in that order.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Exposed to subclasses as the Context to pass to helpers.
		context = this;
		AppManager.getInstance().addActivity(this);
		ContentView contentView = getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			// Without the annotation no layout is set, and the subclass must set one before inject
			// could find any views.
			setContentView(contentView.value());
		}
		inject();
		initIntent();
		initListener();
		initData();
	}

	private void inject() {
		// Walks from the concrete class up to, but not including, BaseActivity, so annotated
		// members of intermediate base classes are bound too.
		for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject != null) {
					try {
						field.setAccessible(true);
						// findViewById returns null for an id not in this layout, so such a field
						// is left null.
						field.set(this, findViewById(viewInject.value()));
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				// Lets private annotated methods be invoked.
				method.setAccessible(true);
				for (int id : onClick.value()) {
					// Ids with no view in this layout are skipped.
					View view = findViewById(id);
					if (view != null) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// A method with one parameter receives the clicked view; any
									// other method is called with no arguments.
									if (method.getParameterTypes().length == 1) {
										method.invoke(BaseActivity.this, v);
									} else {
										method.invoke(BaseActivity.this);
									}
								} catch (Exception e) {
									// Failures inside the handler are rethrown unchecked instead
									// of being swallowed.
									throw new RuntimeException(e);
								}
							}
						});
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the activity from AppManager before the framework teardown runs.
		AppManager.getInstance().finishActivity(this);
		super.onDestroy();
	}

	public abstract void initIntent();

	public abstract void initListener();

	public abstract void initData();
}
