package com.galvetro.sdk.data.db.realm;

import io.realm.RealmObject;
import io.realm.annotations.Index;

/**
 * A conveyor (lift, escalator, stair, interpart) to take from a node towards a section part:
 * walk to inNode, ride to outNode.
 */
public class NodeConvey extends RealmObject {

    @Index
    private String node;
    /** Target "zone|level" section, ending in "#D" for the disabled-access conveyor */
    private String sectionPart;
    private String conveyorType;
    private String outNode;
    private String inNode;

    public void realmSet$node(String node) {
        this.node = node;
    }

    public void realmSet$sectionPart(String sectionPart) {
        this.sectionPart = sectionPart;
    }

    public String realmGet$conveyorType() {
        return conveyorType;
    }

    public void realmSet$conveyorType(String conveyorType) {
        this.conveyorType = conveyorType;
    }

    public String realmGet$outNode() {
        return outNode;
    }

    public void realmSet$outNode(String outNode) {
        this.outNode = outNode;
    }

    public String realmGet$inNode() {
        return inNode;
    }

    public void realmSet$inNode(String inNode) {
        this.inNode = inNode;
    }
}
