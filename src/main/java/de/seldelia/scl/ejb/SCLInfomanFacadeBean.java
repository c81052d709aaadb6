/*
 * Serves an external client through a stateless bean with local and remote views, exchanging
 * safety checklists, inspection results and concern clearances as strings and Properties. After
 * injection, an InfomanTransferProtocol built over the data facade turns entities into reply
 * strings and incoming Properties into inspection caches, concerns and clearance wrappers. The
 * inspection facade stores what the protocol maps. Before storing an inspection or a clearance,
 * isProtocolValid checks that the unit has a vehicle type and, for inspections, that the checklist
 * belongs to that type.
 */
package de.seldelia.scl.ejb;

import de.seldelia.ejb.annotations.tags.Business;
import de.seldelia.ejb.annotations.tags.JndiLocalBinding;
import de.seldelia.ejb.annotations.tags.JndiRemoteBinding;
import de.seldelia.scl.datamodel.ConcernCache;
import de.seldelia.scl.datamodel.InspectionCache;
import de.seldelia.scl.datamodel.SafetyChecklist;
import de.seldelia.scl.datamodel.interfaces.readers.ConcernHistoryReader;
import de.seldelia.scl.datamodel.interfaces.readers.InspectionCacheReader;
import de.seldelia.scl.datamodel.interfaces.readers.SafetyChecklistReader;
import de.seldelia.scl.datamodel.interfaces.readers.VehicleTypeReader;
import de.seldelia.scl.ejb.dataFacade.SCLDataFacadeLocal;
import de.seldelia.scl.ejb.exceptions.NoVehicleTypeException;
import de.seldelia.scl.ejb.exceptions.UnknownSafetyChecklistException;
import de.seldelia.scl.ejb.inspectionFacade.SCLInspectionFacadeLocal;
import de.seldelia.scl.ejb.inspectionFacade.util.ConcernClearWrapper;
import de.seldelia.scl.ejb.inspectionFacade.util.ConcernWrapper;
import de.seldelia.scl.ejb.transfer.InfomanTransferProtocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Stateless(name = "SCLInfomanFacade")
@Local(SCLInfomanFacadeLocal.class)
@JndiLocalBinding(localJndiBinding = "scl/SCLInfomanFacade")
@Remote(SCLInfomanFacadeRemote.class)
@JndiRemoteBinding(remoteJndiBinding = "scl/SCLInfomanFacade")
public class SCLInfomanFacadeBean implements SCLInfomanFacadeLocal, SCLInfomanFacadeRemote {

	/**
	 * Log
	 */
	private static final Log log = LogFactory.getLog(SCLInfomanFacadeBean.class);

	/**
	 * Local SCL data facade for internal database access
	 */
	@EJB
	private SCLDataFacadeLocal dataFacadeLocal = null;

	/**
	 * Local SCL inspection facade for local inspection access
	 */
	@EJB
	private SCLInspectionFacadeLocal inspectionFacadeLocal = null;

	/**
	 * Transfer protocol to infoman
	 */
	private InfomanTransferProtocol transferProtocol = null;

	/**
	 * Called after the bean is constructed
	 */
	@PostConstruct
	private void initImpl() {
		// The protocol is built here rather than at the field because the data facade is still
		// null until injection completes; every business method below relies on transferProtocol,
		// so it depends on this having run.
		this.transferProtocol = new InfomanTransferProtocol(dataFacadeLocal);

	}

	@Business(viewType = "both")
	@Override
	public String downloadSafetyChecklist(long unitID) throws UnknownSafetyChecklistException {
		SafetyChecklist safetyChecklist = null;
		try {
			// A NoVehicleTypeException is only logged and leaves safetyChecklist null, so a unit
			// without a vehicle type ends in the same UnknownSafetyChecklistException as a null
			// result.
			safetyChecklist = dataFacadeLocal.findChecklistForUnit(unitID);
		} catch (NoVehicleTypeException ex) {
			log.warn("No vehicle type assigned to unit: " + unitID);
		}
		if (safetyChecklist != null) {
			return transferProtocol.mapSafetyChecklist(safetyChecklist);
		} else {
			throw new UnknownSafetyChecklistException("No SafetyChecklist for unit: " + unitID);
		}
	}

	@Business(viewType = "both")
	@Override
	public String commitInspectionResult(Properties inspectionResult) throws Exception {
		log.debug("InspectionResult by infoman " + inspectionResult);
		// A null mapping is rejected with IllegalArgumentException; otherwise the unit and
		// checklist ids of the mapped cache decide whether anything is stored.
		InspectionCache inspectionCache = this.transferProtocol.mapInspectionResult(inspectionResult);
		if (inspectionCache != null) {
			// Checking if safety checklist and unit do match
			if (isProtocolValid(inspectionCache.getUnitId(), inspectionCache.getSafetyChecklist().getId())) {
				// Concerns are mapped only after validation, against the already mapped inspection
				// cache.
				List<ConcernCache> concernList = this.transferProtocol.mapInspectionConcerns(inspectionResult, inspectionCache);
				// The inspection cache is created before any concern, because each concern is
				// given it as its parent and a mapping entry links the two.
				this.inspectionFacadeLocal.createInspectionCache(inspectionCache);
				if (concernList.size() > 0) {
					Iterator<ConcernCache> iterator = concernList.iterator();
					while (iterator.hasNext()) {
						ConcernCache concernCache = iterator.next();
						concernCache.setInspectionCache(inspectionCache);
						// The instance returned by createConcernCache is the one passed to
						// createMappingEntry.
						concernCache = this.inspectionFacadeLocal.createConcernCache(concernCache);
						this.inspectionFacadeLocal.createMappingEntry(inspectionCache, concernCache);
					}
				}
				// The reply string is built from the stored inspection cache and the mapped
				// concern list; with no concerns the loop is skipped and the reply still goes out.
				return this.transferProtocol.mapInspectionResponse(inspectionCache, concernList);
			}
		} else {
			throw new IllegalArgumentException("Empty inspection received");
		}
		return "";
	}

	@Business(viewType = "both")
	@Override
	public void clearConcern(Properties concernClear) throws Exception {
		log.debug("Concern clear by infoman " + concernClear);
		ConcernClearWrapper concernClearWrapper = this.transferProtocol.mapConcernClear(concernClear);
		// Passing -1 skips the checklist match, so only the unit's vehicle type is checked; each
		// listed concern is then cleared under the same user id taken from the wrapper.
		if (isProtocolValid(concernClearWrapper.getUnitId(), -1)) {
			String userId = concernClearWrapper.getUseUser();
			ArrayList<ConcernWrapper> concerns = concernClearWrapper.getConcerns();
			for (ConcernWrapper concernWrapper : concerns) {
				this.inspectionFacadeLocal.clearConcernByInfoman(concernWrapper.getConcernId(), userId, concernWrapper.getRemark(),
						concernWrapper.getClearTime());
			}
		}
	}

	@Business(viewType = "both")
	@Override
	public String getClearedConcerns(long unitID) {
		String clearedConcerns = null;
		// When the unit has no inspection cache, null is returned instead of a string; otherwise
		// the concern histories of that inspection are mapped.
		InspectionCacheReader inspectionCache = this.inspectionFacadeLocal.getInspectionCache(unitID);
		if (inspectionCache != null) {
			List<ConcernHistoryReader> histories = this.inspectionFacadeLocal.getConcernHistories(inspectionCache.getInspectionId());
			clearedConcerns = this.transferProtocol.mapClearedConcerns(inspectionCache, histories);
		}
		return clearedConcerns;
	}

	// Validates against the unit's vehicle type. A checklist id of -1 skips the checklist check.
	private boolean isProtocolValid(long unitId, int checklistId) throws NoVehicleTypeException, UnknownSafetyChecklistException {
		// The method never returns false: it returns true or throws. For example, checklist 7
		// whose vehicle type id is 4, checked for a unit of vehicle type 3, throws
		// UnknownSafetyChecklistException, as does an unknown checklist id; checklistId -1 returns
		// true once a vehicle type exists.
		VehicleTypeReader vehicleType = this.dataFacadeLocal.findVehicleTypeForUnit(unitId);
		if (vehicleType != null) {
			if (checklistId != -1) {
				// Check if checklist for given vehicle type is available
				SafetyChecklistReader checklist = this.dataFacadeLocal.findChecklistById(checklistId);
				if (checklist != null && checklist.getVehicleType().getId() == vehicleType.getId()) {
					return true;
				}
				throw new UnknownSafetyChecklistException("Checklist and Vehicle type not matching");
			} else {
				return true;
			}
		} else {
			throw new NoVehicleTypeException("No VehicleType for unit: " + unitId);
		}
	}
}
