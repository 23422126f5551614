package com.galvetro.sdk.data.db.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The drawn route between two nodes, keyed "from|to", as flat lng, lat pairs.
 */
public class NodeToNodeRoute extends RealmObject {

    @PrimaryKey
    private String nodeToNode;
    private RealmList<Double> lnglats;

    public void realmSet$nodeToNode(String nodeToNode) {
        this.nodeToNode = nodeToNode;
    }

    public RealmList<Double> realmGet$lnglats() {
        return lnglats;
    }

    public void realmSet$lnglats(RealmList<Double> lnglats) {
        this.lnglats = lnglats;
    }
}
