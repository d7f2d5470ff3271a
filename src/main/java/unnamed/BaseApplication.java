/*
 * Keeps an Activity, a HandlerProvider, a settings Properties and a Menu for the running app. The
 * first three are copied from public static fields in the constructor, which then publishes the
 * new object as the static instance.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.view.Menu;

import java.util.Properties;

public abstract class BaseApplication
{
	private Activity boundActivity;
	private HandlerProvider handlers;
	private Properties settings;
	private Menu menu;

	public static BaseApplication instance;
	public static Properties properties;
	public static Activity activity;
	public static HandlerProvider handlerProvider;

	/**
	 * The static activity, handlerProvider and properties must be assigned before a subclass is
	 * constructed, because later changes to them do not reach this object.
	 */
	protected BaseApplication()
	{
		boundActivity = activity;
		handlers = handlerProvider;
		settings = properties;

		// store the instance
		instance = this;
	}

	public Menu getMenu()
	{
		return menu;
	}

	public void setMenu(Menu menu)
	{
		this.menu = menu;

		// After storing the menu, gets this application's VibratorHelper and passes it to its
		// MenuPopulator's populateMenu, if there is a populator.
		VibratorHelper vibratorHelper = VibratorHelper.getInstance(this);
		MenuPopulator builder = vibratorHelper.getBuilder();
		if (builder != null)
		{
			builder.populateMenu(vibratorHelper);
		}
	}

	public Handler getHandler()
	{
		return handlers.getHandler();
	}

	public Activity getActivity()
	{
		return boundActivity;
	}
}
