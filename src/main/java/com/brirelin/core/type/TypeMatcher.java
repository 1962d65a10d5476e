/*
 * Converts type structures into regular expressions and child-element sequences into plain name
 * strings, then uses full regex matches to pick which candidate type fits an instance.
 * extractStringPattern turns each named child of a type into a "(name)" group with an occurrence
 * quantifier. extractString concatenates child names, either from a type or from the child
 * elements of a DOM element. The bestMatch overloads rate each full match by how many capture
 * groups took part and keep the highest rating. getInstancFromPossibles tries the names built by
 * buildPossibleGroupNames in order and returns the first child element it finds.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.util.TextTools;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TypeMatcher {


    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // The pattern requires anna and dorn, with bert and carl optional. "annadorn" matches with
        // 2 groups set, while "annabertdorn" and "annacarldorn" each match with 3. "anna" and
        // "dorn" fail. Scanning from the end, "annacarldorn" reaches rating 3 first and
        // "annabertdorn" only ties, so the output is found:annacarldorn.
        String sp = "(anna){1}(bert){0,1}(carl){0,1}(dorn){1}";
        String[] dest = new String[5];
        dest[0] = "annadorn";
        dest[1] = "anna";
        dest[2] = "annabertdorn";
        dest[3] = "annacarldorn";
        dest[4] = "dorn";
        Object key = bestMatch(sp, dest);
        System.out.println("found:" + key);
    }


    /**
     * The regex is built from sourceType's children, and the subject string is the concatenated
     * names of destType's direct children, which must match as a whole.
     */
    public static boolean match(Type sourceType, Type destType) {
        StringBuffer sb = new StringBuffer();
        TypeMatcher.extractStringPattern(sourceType, sb);
        String destPattern = TypeMatcher.extractString(destType);
        return match(sb.toString(), destPattern);
    }
    
    /**
     * Chooses, among the template's direct children, the one whose pattern best fits the element's
     * child elements. It returns null when no child pattern matches and the index comes back as
     * -1.
     */
    public static Type bestMatchBaseType(Type template, Element element){
        List baseTypes = template.getDirectChildren();
        int index = TypeMatcher.bestMatch(template, baseTypes, element);
        if (index >= 0 && index < baseTypes.size()) {
            return (Type)baseTypes.get(index);
        } else {
            return null;
        }
    }
    
    /**
     * patterns[i] is built from baseTypes.get(i), so the returned index can be used directly on
     * baseTypes.
     */
    public static int bestMatch(Type template, List baseTypes, Element element) {
        String[] patterns = new String[baseTypes.size()];
        for (int i = 0; i < patterns.length; i++) {
            StringBuffer sb = new StringBuffer();
            TypeMatcher.extractStringPattern((Type) baseTypes.get(i), sb);
            patterns[i] = sb.toString();
        }
        String destPattern = TypeMatcher.extractString(template, element);
        return bestMatch(patterns, destPattern);        
    }

    /**
     * Matches the destination string against the given source regular expression.
     * 
     * @param sourcePattern
     * @param destPattern
     * @return true, if the pattern can be matched
     */
    public static boolean match(String sourcePattern, String destPattern) {
        // The pattern is compiled on every call, and matches() requires the entire destination
        // string to fit, not just a substring.
        Pattern p = Pattern.compile(sourcePattern);
        Matcher m = p.matcher(destPattern);
        boolean match = m.matches();
        return match;
    }

    /**
     * Matches a destination string against several source patterns
     * 
     * @param sourcePatterns
     * @param destPattern
     * @return index of the match partner, -1 if no partner could be found
     */
    public static int bestMatch(String[] sourcePatterns, String destPattern) {
        // Starting below zero lets a match in which no group took part still be chosen.
        int highestGroup = -1;
        int bestIndex = -1;
        
        // The scan runs from the last pattern down and uses a strict greater-than, so on equal
        // ratings the lowest index wins.
        for (int i = sourcePatterns.length - 1; i >= 0; i--) {
            String aSouPattern = sourcePatterns[i];
            Pattern p = Pattern.compile(aSouPattern);
            String aDesPattern = destPattern;
            Matcher m = p.matcher(aDesPattern);
            boolean match = m.matches();
            if (match) {
                int rating = 0;
                // The rating counts the groups that took part in the match (non-null group). With
                // patterns from extractStringPattern, each optional child that is present adds
                // one, so the candidate that accounts for more named children is preferred.
                int gc = m.groupCount();
                for (int g = 1; g <= gc; g++) {
                    if (m.group(g) != null) {
                        rating++;
                    }
                }
                if (rating > highestGroup) {
                    bestIndex = i;
                    highestGroup = rating;
                }
            }
        }
        return bestIndex;
    }

    /**
     * Matches several destination strings against a source pattern
     *  
     * @param sourcePattern
     * @param destPatterns
     * @return matching partner string pattern
     */
    public static Object bestMatch(String sourcePattern, String[] destPatterns) {
        int highestGroup = -1;
        Object result = null;
        Pattern p = Pattern.compile(sourcePattern);
        // This uses the same rating over candidate strings. Because of the backward scan and
        // strict comparison, ties go to the string earliest in the array.
        for (int i = destPatterns.length - 1; i >= 0; i--) {
            String aDesPattern = destPatterns[i];
            Matcher m = p.matcher(aDesPattern);
            boolean match = m.matches();
            if (match) {
                int rating = 0;
                int gc = m.groupCount();
                for (int g = 1; g <= gc; g++) {
                    if (m.group(g) != null) {
                        rating++;
                    }
                }
                if (rating > highestGroup) {
                    result = aDesPattern;
                    highestGroup = rating;
                }
            }
        }
        return result;
    }
    /**
     * For an anonymous type, each named child is appended as a group, and anonymous children are
     * recursed into so that their children are inlined at the same level. A non-anonymous type
     * contributes only its bare name, with no group or quantifier.
     */
    public static void extractStringPattern(Type t, StringBuffer pattern) {
        if (t.isAnonymous()) {
            List childs = t.getDirectChildren();
            for (int c = 0; c < childs.size(); c++) {
                Type child = (Type) childs.get(c);
                
                if (child.isAnonymous()) {
                    extractStringPattern(child, pattern);
                } else {
                    SchemaNode chScNode = child.getSchemaElement();
                    int chMax = chScNode.getMaxOccurs();
                    int chMin = chScNode.getMinOccurs();
                    pattern.append("(");
                    pattern.append(child.getName());
                    pattern.append(")");
                    // List children take their bounds from the schema node, and -1 becomes an
                    // empty bound. So min 1 with max -1 gives "{1,}" (one or more), and min 0 with
                    // max 5 gives "{0,5}".
                    if (child.isList()) {
                        String maxOccurs = String.valueOf(chMax);
                        String minOccurs = String.valueOf(chMin);
                        if (maxOccurs.equals("-1")) {
                            maxOccurs = "";
                        }
                        if (minOccurs.equals("-1")) {
                            minOccurs = "";
                        }
                        pattern.append("{" + minOccurs + "," + maxOccurs + "}");
                    } else if (child.isChoice()) {
                        pattern.append("{0,1}");
                    } else {
                        if (chMin > 0) {
                            pattern.append("{1}");
                        } else {
                            pattern.append("{0,1}");
                        }
                    }
                }
            }
        } else {
            pattern.append(t.getName());
        }
    }

    /**
     * Concatenates the names of the element's child elements in document order, cutting everything
     * up to the first colon, so "x:anna" becomes "anna". Text and other non-element nodes are
     * skipped.
     */
    public static String extractString(Type template, Element element) {
        StringBuffer pattern = new StringBuffer();
        NodeList nl = element.getChildNodes();
        int nlSize = nl.getLength();
        Node found = null;
        for (int ne = 0; found == null && ne < nlSize; ne++) {
            Node nextElement = nl.item(ne);
            if ((nextElement.getNodeType() == Node.ELEMENT_NODE)) {
                String elementName = nextElement.getNodeName();
                if (elementName != null) {
                    int dopPos = elementName.indexOf(":");
                    if (dopPos >= 0) {
                        elementName = elementName.substring(dopPos + 1);
                    }
                }
                // For an anonymous choice template, names that already exist as direct children of
                // the template's parent are left out, so they do not take part in matching the
                // choice.
                if (template.isChoice() && template.isAnonymous()) {
                    if (template.getParent().getDirectChild(elementName) == null) {
                        pattern.append(elementName);
                    }
                } else {
                    pattern.append(elementName);
                }
            }
        }
        return pattern.toString();
    }

    /**
     * Joins only the direct children's names with no separator, so children anna and dorn give
     * "annadorn". Deeper descendants are not included.
     */
    public static String extractString(Type t) {
        List childs = t.getDirectChildren();
        StringBuffer pattern = new StringBuffer();
        for (int c = 0; c < childs.size(); c++) {
            Type child = (Type) childs.get(c);
            pattern.append(child.getName());
        }
        return pattern.toString();
    }
    
    
    /**
     * Tries each possible name in the order buildPossibleGroupNames returns and stops at the first
     * one DOMHelper.getChild finds. A name containing "|" is split into alternatives and passed as
     * an array. Returns null if no name yields a child.
     */
    public static Element getInstancFromPossibles(XMLSchema schema, CompositeType composite, Element instanceElement) {

            String[] possibleNames = TypeMatcher.buildPossibleGroupNames(composite);
            Element choosenElement = null;

            for (int p = 0; p < possibleNames.length; p++) {
                String possibleName = possibleNames[p];
                
                if (possibleName.indexOf("|") != -1) {
                	String names[] = TextTools.tokenize(possibleName, "|");
                    choosenElement = DOMHelper.getChild(schema, instanceElement, names);
                } else {
                    choosenElement = DOMHelper.getChild(schema, instanceElement, possibleName);
                }
                
                if (choosenElement != null) {
                    break;
                }
            }

            return choosenElement;
        }    

    /**
     * Produces one entry per relevant choice name. Ordinary names are copied unchanged. Names
     * starting with "UNNAMED" are replaced by the names of that choice option's direct children
     * joined with "|", so children anna and bert give "anna|bert".
     */
    public static String[] buildPossibleGroupNames(CompositeType composite) 
    {
	    String relevantChoiceNames[] = composite.getRelevantChoiceNames();
	    
	    String groupNames[] = new String[relevantChoiceNames.length];
            
	    if (relevantChoiceNames != null) {
	        for (int i = 0; i < relevantChoiceNames.length; i++) {
	            if (relevantChoiceNames[i].startsWith("UNNAMED")) {
	                Type choiceOption = composite.getDirectChild(relevantChoiceNames[i]);
	                if (choiceOption == null) {
	                    // When the option is not yet a direct child, it is created through
	                    // AbstractCompositeType, so composite must be of that class for this
	                    // branch. If creation still yields null, the entry is left null.
	                    choiceOption = ((AbstractCompositeType)composite).createChoiceType(relevantChoiceNames[i]);
	                }
	                if (choiceOption != null) {
	                    groupNames[i] = "";
	                    for (int j = 0; j < choiceOption.getDirectChildren().size(); j++) {
	                        groupNames[i] += ((Type) choiceOption.getDirectChildren().get(j)).getName();
	                        if (j < choiceOption.getDirectChildren().size() - 1) {
	                            groupNames[i] += "|";
	                        }
	                    }
	                }
	            } else {
	                groupNames[i] = relevantChoiceNames[i];
	            }
	        }
	    }
	
	    return groupNames;
	}
    
}
