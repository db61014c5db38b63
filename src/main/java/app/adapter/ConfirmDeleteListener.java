package app.adapter;

import android.content.DialogInterface;

/**
 * Invoca al escuchador ItemClickListener y le envia el valor del objeto seleccionado
 * para la eliminación del mismo
 *
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener deleteListener;

    /**
     * Constructor
     * @param deleteListener escuchador invocado
     */
    ConfirmDeleteListener(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Evento al hacer click
     * @param dialogInterface diálogo
     * @param i botón pulsado
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Needs the adapter's itemClickListener, which only its ItemClickListener constructor
        // sets. Removing the entry is left to that listener.
        deleteListener.adapter.itemClickListener.onItemClick(deleteListener.entry, deleteListener.position);
    }
}
