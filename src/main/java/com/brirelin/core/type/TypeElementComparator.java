package com.brirelin.core.type;

import com.brirelin.core.util.StringUtil;

import java.util.Comparator;

/**
 * Implements a <code>Comparator</code> interface for sorting the collections.
 * @see Comparator
 * 
 */
public class TypeElementComparator implements Comparator {
	/** Identifier for a list with ascending sort order. */
	public static final int ASC = 0;
    /** Identifier for a list with descending sort order. */
	public static final int DES = 1;

    /**
     * Any direction other than ASC sorts descending.
     */
    private int _direction = ASC;

    private String _childToCompare;

    private boolean _useParent = false;

	/**
	 * Constructor of the <code>TypeElementComparator</code> class. The passed collection must be provide <code>TypeElements</code>.
	 * 
	 * @param direction sort identifier
	 * @param childToCompare the <code>TypeElement</code> to compare
	 */
    public TypeElementComparator(int direction, String childToCompare) {
        // childToCompare must not be null because startsWith is called on it.
        _direction = direction;
        // Only one leading "../" is stripped. For example, "../price" compares the parents'
        // "price" child.
        if (childToCompare.startsWith("../"))
        {
            _useParent = true;
            childToCompare = childToCompare.substring(3);
        }
        _childToCompare = childToCompare;
    }

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(Object, Object)
     */
    public int compare(Object o1, Object o2) {
        return compareTuples((Type)o1, (Type)o2);
    }

    /*
     * Compares the values of the configured child of two types.
     *
     * @param source TypeElement
     * @param dest TypeElement
     * @return int - a null value comes first, otherwise the values are
     *               compared naturally; the result is inverted for
     *               descending order.
     *             - zero in case of equal values.
     */
    protected int compareTuples(Type source, Type dest) {
        // In parent mode both types must have a parent, or getDirectChildValue is called on null.
        if (_useParent) {
            source = source.getParent();
            dest = dest.getParent();
        }

        String srcVal = source.getDirectChildValue(_childToCompare);

        String destVal = dest.getDirectChildValue(_childToCompare);

        int comp = 0;

        // Reference equality catches both-null and the identical instance. Equal strings that are
        // distinct objects fall through to compareNatural and yield 0 there.
        if (srcVal == destVal) {
            return 0;
        } else {
            // A missing value sorts first in ascending order and, after inversion, last in
            // descending order.
            if (srcVal == null)
            {
                comp = -1;
            }
            else if (destVal == null)
            {
                comp = 1;
            }
            else
            {
                // can also compare regular strings
            	comp = StringUtil.compareNatural(srcVal, destVal);
            }
        }
        if (ASC == _direction)
        {
            return comp;
        }
        else
        {
            return -1*comp;
        }
    }
}
