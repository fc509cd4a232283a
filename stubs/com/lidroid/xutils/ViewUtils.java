/* Stand-in for xUtils 2's ViewUtils: injects @ViewInject fields and @OnClick methods by reflection. */
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * Looks the views up in the activity's content view. Call after setContentView.
	 */
	public static void inject(Activity activity) {
		injectObject(activity, activity, null);
	}

	/**
	 * Looks the views up under view and injects them into handler (a fragment, dialog,
	 * activity or holder).
	 */
	public static void inject(Object handler, View view) {
		injectObject(handler, null, view);
	}

	/**
	 * Only the members declared by the handler's own class are injected; a view that is not
	 * found leaves its field null and its click method unset.
	 */
	private static void injectObject(Object handler, Activity activity, View root) {
		Class<?> handlerType = handler.getClass();

		for (Field field : handlerType.getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) {
				continue;
			}
			View view = findView(activity, root, viewInject.value());
			if (view == null) {
				continue;
			}
			field.setAccessible(true);
			try {
				field.set(handler, view);
			} catch (IllegalAccessException e) {
				throw new RuntimeException("cannot inject " + handlerType.getName() + "." + field.getName(), e);
			}
		}

		for (Method method : handlerType.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			method.setAccessible(true);
			View.OnClickListener listener = new MethodClickListener(handler, method);
			for (int id : onClick.value()) {
				View view = findView(activity, root, id);
				if (view != null) {
					view.setOnClickListener(listener);
				}
			}
		}
	}

	private static View findView(Activity activity, View root, int id) {
		return activity != null ? activity.findViewById(id) : root.findViewById(id);
	}

	/** Calls the handler's method with the clicked view. */
	private static class MethodClickListener implements View.OnClickListener {
		private final Object handler;
		private final Method method;

		MethodClickListener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			try {
				method.invoke(handler, v);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
