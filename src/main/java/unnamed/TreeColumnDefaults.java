/*
 * Building an instance passes six property names, each with two numbers, to the inherited register
 * method.
 */
package unnamed;

/**
 * Registers the tree column properties.
 */
public class TreeColumnDefaults extends TreeColumnBase {
    public TreeColumnDefaults() {
        register("connectingLineColor", 169, 5);
        register("levelSpacing",        170, 1);
        register("plusMinusColor",      171, 5);
        register("rowExpands",          269, 3);
        register("rowIsExpanded",       270, 3);
        register("rowLevel",            271, 1);
    }
}
