package common.support;

import android.app.Application;

/**
 * The application base that {@link app.application.App} builds on.
 */
public class BaseApplication extends Application {
}
