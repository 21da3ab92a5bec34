// Stands in for the real-name (anti-addiction) service's callback (com.syverel.approve.ApproveCallback).
package com.syverel.approve;

public interface ApproveCallback {
    void userTypeChanged();

    void setApprove();
}
