/*
 * Wraps a CopyTypeWrapper in a Transferable so it can go onto a clipboard or into a drag-and-drop
 * transfer under one custom DataFlavor. That flavor is the only one offered, and getTransferData
 * returns the same wrapper instance that was given to the constructor. Losing clipboard ownership
 * needs no cleanup here, so lostOwnership does nothing.
 */
package com.brirelin.core.ui;

import com.brirelin.core.clipboard.CopyTypeWrapper;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class CopyTypeSelection implements Transferable, ClipboardOwner
{
    /**
     * Flavor whose representation class is CopyTypeWrapper, looked up once through classForName.
     * copyTypeWrapperClass has no initializer, so the value stored while this initializer runs is
     * not reset afterwards.
     */
    public static DataFlavor CopyTypeFlavor =
            new DataFlavor(CopyTypeSelection.copyTypeWrapperClass==null ?
                            (CopyTypeSelection.copyTypeWrapperClass = classForName("com.brirelin.core.clipboard.CopyTypeWrapper")) :
                            CopyTypeSelection.copyTypeWrapperClass, "application/x-java-remote-object");
    private static final DataFlavor[] flavors = new DataFlavor[]{CopyTypeFlavor};

    private CopyTypeWrapper data;

    public static final String DND_COPYTYPE_COMPONENT = ":ref:";
    static Class copyTypeWrapperClass;

    public CopyTypeSelection (CopyTypeWrapper data)
    {
        this.data = data;
    }

    public DataFlavor[] getTransferDataFlavors ()
    {
        // Returns a copy so callers cannot change the shared flavor array.
        return flavors.clone();
    }

    public boolean isDataFlavorSupported (DataFlavor flavor)
    {
        for (int i = 0; i < flavors.length; i++)
        {
            if (flavor.equals(flavors[i]))
            {
                return true;
            }
        }

        return false;
    }

    public Object getTransferData (DataFlavor flavor)
            throws UnsupportedFlavorException, IOException
    {
        if (flavor.equals(CopyTypeFlavor))
        {
            return data;
        }

        throw new UnsupportedFlavorException(flavor);
    }

    public void lostOwnership (Clipboard clip, Transferable trans)
    {
        // nothing to do
    }

   static Class classForName(String className) {
    try {
       return Class.forName(className);
    } catch (ClassNotFoundException e) {
       throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
}
}
