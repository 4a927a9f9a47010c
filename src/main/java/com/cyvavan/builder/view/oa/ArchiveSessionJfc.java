package com.cyvavan.builder.view.oa;

import com.cyvavan.builder.model.ArchiveSessionModel;
import com.cyvavan.builder.model.oa.ArchiveSession;
import com.cyvavan.hub.Hub;

/**
 * View for ArchiveSession. The Scan and Archive buttons do nothing here; the controller that shows
 * the archive dialog overrides them.
 */
public class ArchiveSessionJfc extends ArchiveSessionJfcBase {

    /**
     * This constructor passes no hub. The search dialog uses the hub constructor with its own
     * empty hub, so its tables and edit dialog can share rows into it later.
     */
    public ArchiveSessionJfc() {
    }

    public ArchiveSessionJfc(Hub<ArchiveSession> hubArchiveSession) {
        super(hubArchiveSession);
    }

    public ArchiveSessionJfc(ArchiveSessionModel modelArchiveSession) {
        super(modelArchiveSession);
    }

    @Override
    protected void onScanMethodButtonClicked() {
    }

    @Override
    protected void onArchiveMethodButtonClicked() {
    }
}
