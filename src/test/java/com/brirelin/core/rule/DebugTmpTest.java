package com.brirelin.core.rule;
import com.brirelin.core.dom.*;
import com.brirelin.core.type.*;
import org.junit.jupiter.api.Test;
import java.util.*;
class DebugTmpTest {
  @Test void dbg() throws Exception {
    Document doc = DOMBuilder.getInstance().build(null, getClass().getResource("/form.xsd"), getClass().getResource("/form.xml"), getClass().getResource("/rules.xui"), null);
    for (Object o : doc.getController().getRules(doc.getRootType(), false, true)) {
      Rule r = (Rule) o; System.out.println("RULE " + r.getId() + " src=" + r.getSource().getXPathLocation() + " ser=" + r.getSource().isSerializable() + " mask=" + r.getRuleType() + " cond=" + (r.getCondition()==null?null:r.getCondition().getExpression()) + " actions=" + r.getActions());
    }
    Type status = doc.getType("/order/status");
    Rule closing = doc.getController().getRule("closing");
    System.out.println("concern " + closing.doesConcern(status) + " derived " + status.isDerivedFrom(doc.getRootType()));
    System.out.println("cond " + doc.getController().getMathEvaluator().evaluateObject(doc.getRootType(), "status == 'open'", false));
    AbstractAction a = (AbstractAction) closing.getActions().get(0);
    System.out.println("targets " + a.getTargetTypes() + " inverse " + a.getInverseAction());
    for (String xp : new String[]{"payment/invoice", "/order/payment/invoice", "payment", "item[1]/quantity", "customer/name"}) {
      List l = TypePathExecuter.getInstance().processXPath(doc.getRootType(), xp, false, true);
      System.out.print("XP " + xp + " ->");
      for (Object t : l) System.out.print(" " + ((Type)t).getXPathLocation() + "=" + ((Type)t).getClass().getSimpleName());
      System.out.println(" | getType=" + doc.getType(xp, doc.getRootType()));
    }
    ((SimpleType) status).setValue("closed", false);
    System.out.println("invoice " + ((SimpleType)doc.getType("/order/payment/invoice")).getValue());
    closing.apply(status, null);
    System.out.println("invoice2 " + ((SimpleType)doc.getType("/order/payment/invoice")).getValue());
    System.out.println("gtn " + doc.getType("/order/customer/name").getSchemaType().getName());
  }
}
