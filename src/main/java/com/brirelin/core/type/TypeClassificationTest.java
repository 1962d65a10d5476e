/*
 * Prints a fixed table of expected classification answers for eight kinds of type under four
 * headings: list, group, simple and composite. Each answer is a boolean literal assigned to one
 * shared variable just before it is printed, so no type is built and no method of Type is called;
 * changing an expectation means editing the literal above its print line.
 */
package com.brirelin.core.type;

/**
 * Prints the expected classification results for each kind of type.
 *
 */


public class TypeClassificationTest {

    /**
     * The arguments are never read; output goes only to standard output, with a banner line before
     * and after each section.
     */
    static public void main(String[] args) {

        // Reused for every row; each printed value comes only from the assignment directly above
        // its print line, never from this initial value.
        boolean is = false;

        // The list section puts a colon before the value, giving lines such as SimpleTypeList
        // isList:true.
        System.out.println("********************************* check for list ************************************");

        is= false;

        System.out.println("SimpleType isList:" + is);

        is= true;
        System.out.println("SimpleTypeList isList:"+is);

        is= false;
        System.out.println("SimpleGroup isList:"+is);

        is= true;
        System.out.println("SimpleGroupList isList:"+is);

        is= false;
        System.out.println("ComplexGroup isList:"+is);

        is= true;
        System.out.println("ComplexGroupList isList:"+is);

        is= false;
        System.out.println("VirtualType isList:"+is);

        is= false;
        System.out.println("CompositeType isList:"+is);

        System.out.println("*************************************************************************************");

        System.out.println("********************************* check for Group ************************************");

        is = false;
        // Unlike the list section, this and the later sections join name and value with no
        // separator, so this line prints SimpleType isGroupfalse.
        System.out.println("SimpleType isGroup"+is);

        is= false;
        System.out.println("SimpleTypeList isGroup"+is);

        is= true;
        System.out.println("SimpleGroup isGroup"+is);

        is= true;
        System.out.println("SimpleGroupList isGroup"+is);

        is= true;
        System.out.println("ComplexGroup isGroup"+is);

        is= true;
        System.out.println("ComplexGroupList isGroup"+is);

        is= false;
        System.out.println("VirtualType isGroup"+is);

        is= false;
        System.out.println("CompositeType isGroup"+is);

        System.out.println("*************************************************************************************");

        System.out.println("********************************* check for Simple ************************************");

        is= true;
        System.out.println("SimpleType isSimple"+is);

        is= false;
        System.out.println("SimpleTypeList isSimple"+is);

        // SimpleGroup and SimpleGroupList are expected to report simple as well as group, while
        // their composite rows below are false.
        is= true;
        System.out.println("SimpleGroup isSimple"+is);

        is= true;
        System.out.println("SimpleGroupList isSimple"+is);

        is= false;System.out.println("ComplexGroup isSimple"+is);

        is= false;System.out.println("ComplexGroupList isSimple"+is);

        is= false;System.out.println("VirtualType isSimple"+is);

        is= false; System.out.println("CompositeType isSimple"+is);

        System.out.println("*************************************************************************************");

        System.out.println("********************************* check for Composite ************************************");

        is= false;System.out.println("SimpleType isComposite"+is);

        is= false;System.out.println("SimpleTypeList isComposite"+is);

        is= false;System.out.println("SimpleGroup isComposite"+is);

        is= false;System.out.println("SimpleGroupList isComposite"+is);

        is= true;System.out.println("ComplexGroup isComposite"+is);

        is= true;System.out.println("ComplexGroupList isComposite"+is);

        is= false;System.out.println("VirtualType isComposite"+is);

        is= true; System.out.println("CompositeType isComposite"+is);

        System.out.println("*************************************************************************************");

    }
}
