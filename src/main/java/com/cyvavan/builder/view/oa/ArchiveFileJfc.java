/*
 * Adds no behavior of its own: each constructor passes its hub or model straight to
 * ArchiveFileJfcBase, and the no-arg one uses the base's default constructor.
 */
package com.cyvavan.builder.view.oa;

import com.cyvavan.builder.model.ArchiveFileModel;
import com.cyvavan.builder.model.oa.ArchiveFile;
import com.cyvavan.hub.Hub;

/**
 * View for ArchiveFile.
 */
public class ArchiveFileJfc extends ArchiveFileJfcBase {

    public ArchiveFileJfc() {
    }

    public ArchiveFileJfc(Hub<ArchiveFile> hubArchiveFile) {
        super(hubArchiveFile);
    }

    public ArchiveFileJfc(ArchiveFileModel modelArchiveFile) {
        super(modelArchiveFile);
    }
}
