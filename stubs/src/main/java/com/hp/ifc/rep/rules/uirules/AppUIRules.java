package com.hp.ifc.rep.rules.uirules;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.RepositoryData;
import com.hp.ifc.rep.views.AppConditionInfo;
import com.hp.ifc.types.AppOID;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Stand-in for the object server: the UI rules of the repository data file (uiRules element with
 * rule elements: entity, attr, effect readonly|required|hidden and an optional condition).
 */
public class AppUIRules
{
    private static final AppUIRules SINGLETON = new AppUIRules();

    private AppUIRules()
    {
    }

    /** The rule table; AppException if a rule is malformed. */
    public static AppUIRules getRules()
    {
        List rules = rules();
        for (int i = 0; i < rules.size(); i++)
        {
            Rule rule = new Rule((Element) rules.get(i));
            if (rule.getAttributeID() == null || !"readonly required hidden".contains(rule.getEffect()))
            {
                throw new AppException("Malformed UI rule " + (i + 1));
            }
        }
        return SINGLETON;
    }

    /** The rules of the entity type, in data order. */
    public Rule[] getRules(AppOID entityTypeID)
    {
        List result = new ArrayList();
        List rules = rules();
        for (int i = 0; i < rules.size(); i++)
        {
            Rule rule = new Rule((Element) rules.get(i));
            if (RepositoryData.oid(rule.data, "entity").equals(entityTypeID))
            {
                result.add(rule);
            }
        }
        return (Rule[]) result.toArray(new Rule[result.size()]);
    }

    private static List rules()
    {
        List sections = RepositoryData.elements("uiRules");
        return sections.isEmpty() ? new ArrayList() : RepositoryData.children((Element) sections.get(0), "rule");
    }

    /**
     * A UI rule: an effect on an attribute, under an optional condition.
     */
    public static class Rule
    {
        private final Element data;

        Rule(Element data)
        {
            this.data = data;
        }

        /** The attribute the rule affects. */
        public AppOID getAttributeID()
        {
            return RepositoryData.oid(data, "attr");
        }

        /** The condition (path, op, value of the condition child), or null for always. */
        public AppConditionInfo getCondition()
        {
            List list = RepositoryData.children(data, "condition");
            if (list.isEmpty())
            {
                return null;
            }
            Element c = (Element) list.get(0);
            return new AppConditionInfo(RepositoryData.path(c, "path"), Integer.parseInt(c.getAttribute("op")),
                c.hasAttribute("value") ? c.getAttribute("value") : null, null);
        }

        /** readonly, required or hidden. */
        public String getEffect()
        {
            return data.getAttribute("effect");
        }
    }
}
