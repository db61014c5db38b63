package app.adapter;

import android.content.DialogInterface;
import android.view.View;

import com.ixrivik.objects.RouteEntry;

import app.res.StringRes;

/**
 * Escuchador para la eliminación de entradas del historial de rutas
 * habilitará un popup para preguntar si esta seguro de eliminar el elemento
 * si acepta invocara al escuchador onItemClick para realizar los suceso necesarios para eliminar
 *
 */
class DeleteClickListener implements View.OnClickListener {
    final TransportListAdapter adapter;
    final RouteEntry entry;
    /**
     * The adapter position captured at bind time, passed unchanged to the listener.
     */
    final int position;

    /**
     * Construye un nuevo  DeleteClickListener
     *
     * @param adapter  for el adaptador del recycler
     * @param entry    Item o entrada a eliminar
     * @param position posicion del objeto en el listado
     */
    DeleteClickListener(TransportListAdapter adapter, RouteEntry entry, int position) {
        this.adapter = adapter;
        this.entry = entry;
        this.position = position;
    }

    /**
     * Muestra el popup preguntando si esta seguro
     */
    @Override
    public void onClick(View v) {
        // Built on the adapter's activity, because a dialog needs an activity context rather than
        // the application context.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(adapter.activity);
        builder.setCancelable(false);
        builder.setTitle(adapter.context.getString(StringRes.recycler_delete));
        builder.setMessage(adapter.context.getString(StringRes.recycler_sure_delete));
        builder.setPositiveButton(adapter.context.getString(StringRes.recycler_delete), new ConfirmDeleteListener(this));
        // Empty handler: cancelling does nothing more here.
        builder.setNegativeButton(adapter.context.getString(StringRes.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }
}
