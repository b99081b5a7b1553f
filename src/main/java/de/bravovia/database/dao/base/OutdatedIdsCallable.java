/*
 * From the server's id/version pairs, returns those whose local version is lower. Pairs at version
 * 1 or below are skipped, as are ids with no local row. Example: pair (7,3) with local version 2
 * is returned, but not with local version 3.
 */
package de.bravovia.database.dao.base;

import app.net.model.IdValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class OutdatedIdsCallable implements Callable<List<IdValuePair>> {
    final BaseClientServerDao owner;
    final List ids;

    OutdatedIdsCallable(BaseClientServerDao owner, List ids) {
	this.owner = owner;
	this.ids = ids;
    }

    @Override
    public List<IdValuePair> call() throws Exception {
	List<IdValuePair> ret = new ArrayList<IdValuePair>();
	for (IdValuePair remoteItemIdVersion : (List<IdValuePair>) ids) {
	    if (remoteItemIdVersion.getValue() > 1L) {
		Long version = owner.getVersionByPlatformId(remoteItemIdVersion.getId());
		if (version != null && version < remoteItemIdVersion.getValue()) {
		    ret.add(remoteItemIdVersion);
		}
	    }
	}
	return ret;
    }
}
