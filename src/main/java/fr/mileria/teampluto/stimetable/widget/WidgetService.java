/*
 * Gives the widget host a new ListProvider, built on the application context, whenever it asks for
 * a row factory.
 */
package fr.mileria.teampluto.stimetable.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {
    @Override public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ListProvider(this.getApplicationContext(), intent);
    }

}
