/*
 * Serializable pair of Strings, a node id and a true name, exposed through plain getters and
 * setters with no checks; no serialVersionUID is declared.
 */
package com.zalmedor.XINSHOW.model;

import java.io.Serializable;

public class DiscoverySupplyPraiseModel implements Serializable {
    private String nodeId;
    private String trueName;

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }
}
