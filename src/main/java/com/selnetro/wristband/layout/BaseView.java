package com.selnetro.wristband.layout;

/**
 * Base View, used for managing view
 * 
 *
 */
public abstract class BaseView {
	/**
	 * AccountLayout registers on EventBus here and unregisters in destroy.
	 */
	abstract public void init();
	abstract public void show();
	abstract public void hide();
	abstract public void destroy();
}
