package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Date;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Returns the current time as a String formatted by the user.
 * The declaring format has to be the Java style
 */
public class CurrentTime extends SuperTypeNode {
    
    public CurrentTime() {
    }

    public CurrentTime(String pattern) {
    }

	/**
	 * Takes an optional pattern parameter. With none, or with an empty one, the document's global
	 * time format is used instead.
	 */
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException {
		checkStack(stack);
		Object result = "";
        switch (curNumberOfParameters) {
            case 1:
                String value = (String)stack.pop();
                result = getTime(communicator,value);
                break;
            case 0:
                result = getTime(communicator,null);
                break;
            default :
                throw new ParseException(""+this.getClass()+" Invalid parameter type");
        }
        stack.push(result);
	}
	
    /**
     * Without a pattern the time format of the global definition is used (the default time
     * format when there is no document),
     * otherwise the given pattern with the current locale.
     */
    private Object getTime(MathEvaluator.MathCommunicator communicator, String pattern){
        
        // A document with a connection manager supplies the common server date. Otherwise the
        // local clock is used.
        Date today = null;
        if (communicator.getDoc()!=null && communicator.getDoc().getConnectionManager()!=null){
            today = communicator.getDoc().getConnectionManager().getCommonServerDate();
        } else {
            today = new Date();
        }

        if (pattern==null || pattern.length() == 0){
            if (communicator.getDoc() == null){
                return java.text.DateFormat.getTimeInstance().format(today);
            }
            return communicator.getDoc().getGlobalDefinition().getTimeFormat().format(today);
        }

        // Without a root type no document locale is reachable, so the formatter uses the JVM
        // default locale.
        if (communicator.getRootType() == null){
            java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(pattern);
            return formatter.format(today);
        }

        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(pattern, communicator.getRootType().getDOM().getGlobalDefinition().getCurrentLocale());

        return formatter.format(today);
    }
}
