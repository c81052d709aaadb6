/*
 * Hands out adapters over remote services, including datasync tasks, unit group history, unit
 * checklist update marking and user lookup, through one process-wide factory instance. Each getter
 * lazily creates its adapter on first call and returns the same object afterwards. Most adapters
 * look up their remote facade by JNDI name in their constructor; a failed lookup is only logged
 * and leaves the facade null for the adapter's whole life, because the cached adapter never looks
 * it up again. The adapters differ in how they treat that case: some return null, some log and
 * swallow, one lets the exception through.
 */
package de.seldelia.scl.ejb.dataImportAdapter;

import de.seldelia.datasync.ejb.TaskManagementFacadeRemote;
import de.seldelia.datasync.exception.TaskException;
import de.seldelia.domain.values.datasync.DatasyncStatusValue;
import de.seldelia.domain.values.datasync.DatasyncTaskValue;
import de.seldelia.scl.ejb.SCLFacadeBean;
import de.seldelia.scl.ejb.dataImportAdapter.fastLaneReader.SCLFastLaneReader;
import de.seldelia.scl.ejb.dataImportAdapter.interfaces.IDatasync;
import de.seldelia.scl.ejb.dataImportAdapter.interfaces.IGroupHistory;
import de.seldelia.scl.ejb.dataImportAdapter.interfaces.ISCLFastLaneReader;
import de.seldelia.scl.ejb.dataImportAdapter.interfaces.ISclUpdate;
import de.seldelia.scl.ejb.dataImportAdapter.interfaces.IUseFacade;
import de.seldelia.wwt.logic.ejb.dataIn.use.UseFacadeRemote;
import de.seldelia.wwt.logic.ejb.dataOut.useradministration.useuser.UserNotFoundException;
import de.seldelia.wwt.logic.ejb.general.unit.facade.UnitFacadeRemote;

import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataImportFactory
{
    /**
     * Shared by the factory and every inner adapter; entries are logged under the SCLFacadeBean
     * class's category.
     */
    private static final Log log = LogFactory.getLog(SCLFacadeBean.class); 
    
    /**
     * Data Import Factory (singleton)
     */
    private static DataImportFactory dataImportFactory = null;
    
    /**
     * Each adapter field starts null and is filled by its getter's first call, then reused for as
     * long as the singleton lives.
     */
    private GroupHistoryAdapter groupHistoryAdapter = null;
    
    private SCLFastLaneReader fastLaneReader = null;
    
    private UnitSclUpdateAdapter sclUpdateAdapter = null;
    
    private UseFacadeAdapter useFacadeAdapter;
    
    private DatasyncAdapter datasyncAdapter = null;
    /**
     * hidden constructor
     */
    private DataImportFactory()
    {
        
    }
    
    /**
     * to get the data import adapters
     * @return Instance of DataImportFactory
     */
    public static synchronized DataImportFactory getInstance()
    {
        // The method is static synchronized and so locks the class; two threads making the first
        // call at once still create only one factory.
        if(dataImportFactory == null)
        {
            dataImportFactory = new DataImportFactory();
        }  
        
        return dataImportFactory;
    }

    /**
     * These getters lock the single factory instance, so they all share one lock; an adapter is
     * built only once, and its JNDI lookup runs while other getters wait.
     */
    public synchronized IGroupHistory getGroupHistoryAdapter()
    {
        if(groupHistoryAdapter == null)
        {
            groupHistoryAdapter = new GroupHistoryAdapter();
        }
        
        return groupHistoryAdapter;
    }
    
    public synchronized ISCLFastLaneReader getSCLFastLaneReader()
    {
        if(fastLaneReader == null)
        {
            // The fast lane reader is constructed directly, with no JNDI lookup in this class.
            fastLaneReader = new SCLFastLaneReader();
        }
        
        return fastLaneReader;
    }
    
    public synchronized ISclUpdate getUnitSclUpdateAdapter()
    {
        if (sclUpdateAdapter == null)
        {
            sclUpdateAdapter = new UnitSclUpdateAdapter();
        }
        return sclUpdateAdapter;
    }
    
    public synchronized IDatasync getDatasyncAdapter()
    {
        if (datasyncAdapter == null)
        {
            datasyncAdapter = new DatasyncAdapter();
        }
        return datasyncAdapter;
    }

    public synchronized IUseFacade getUseFacadeAdapter()
    {
        if (useFacadeAdapter == null)
        {
            useFacadeAdapter = new UseFacadeAdapter();
        }
        return useFacadeAdapter;
    }

    private class DatasyncAdapter implements IDatasync
    {
        private TaskManagementFacadeRemote taskManagementFacadeRemote = null;

        private DatasyncAdapter()
        {
            try
            {
                // A fresh InitialContext built from the default environment is used for this
                // single lookup.
                final InitialContext context = new InitialContext();
                final Object obj = context.lookup("datasync/TaskManagementFacade/remote");
                taskManagementFacadeRemote = (TaskManagementFacadeRemote) obj;
            }
            catch (NamingException e)
            {
                log.error("runs into: ", e);
            }
        }

        @Override
        public DatasyncStatusValue createNewTask(final DatasyncTaskValue newTask)
        {
            // When the lookup failed, no call is made and null comes back, so a null result means
            // the task service was unavailable.
            if (taskManagementFacadeRemote != null)
            {
                DatasyncStatusValue statusValue = taskManagementFacadeRemote.createNewTask(newTask);
                log.debug(statusValue);
                return statusValue;
            }
            else
            {
                log.error("TaskManagementFacadeRemote == null");
            }
            return null;
        }

        @Override
        public DatasyncStatusValue removeTask(final long taskId) throws TaskException
        {
            // Same guard as createNewTask; a TaskException thrown by the remote removeTask reaches
            // the caller.
            if (taskManagementFacadeRemote != null)
            {
                DatasyncStatusValue statusValue = taskManagementFacadeRemote.removeTask(taskId);
                log.debug(statusValue);
                return statusValue;
            }
            else
            {
                log.error("TaskManagementFacadeRemote == null");
            }
            return null;
        }
    }

    private class GroupHistoryAdapter implements IGroupHistory
    {
        private UnitFacadeRemote unitFacade = null;
        
        private GroupHistoryAdapter()
        {
            try
            {
                final InitialContext context = new InitialContext();
                // GroupHistoryAdapter and UnitSclUpdateAdapter each look up this JNDI name on
                // their own, so they hold separate proxies.
                final Object obj = context.lookup("rts/UnitFacade/remote");
                unitFacade = (UnitFacadeRemote) obj;
            }
            catch (NamingException e)
            {
                log.error("runs into: ", e);
            }            
        }

        
        @Override
        @TransactionAttribute(value=TransactionAttributeType.REQUIRES_NEW)
        public Long getGroupHistoryFromUnit(long unitId, long timeStamp)
        {
            try
            {
                // Any exception, including the one raised when the lookup had failed and
                // unitFacade is null, is logged and turned into a null return, so callers must
                // handle null.
                return unitFacade.getGrouphistoryId(unitId, timeStamp);
            }
            catch (Exception e)
            {
                log.error("runs into: ", e);
            }
            
            return null;
        }
    }
    
    private class UnitSclUpdateAdapter implements ISclUpdate
    {
        private UnitFacadeRemote unitFacade = null;
        
        private UnitSclUpdateAdapter()
        {
            try
            {
                final InitialContext context = new InitialContext();
                final Object obj = context.lookup("rts/UnitFacade/remote");
                unitFacade = (UnitFacadeRemote) obj;
            }
            catch (NamingException e)
            {
                log.error("runs into: ", e);
            }            
        }

        @Override
        public void markUnitForUpdate(long unitId, String updateType)
        {
            try
            {
                // Failures are only logged, so the caller cannot tell whether the unit was
                // actually marked.
                unitFacade.updateSCLForUnit(unitId, true, updateType);
            }
            catch (Exception e)
            {

                log.error("runs into: ",e);
            }
        }

        @Override
        public void markUnitForUpdateInFuture(long unitId, long validTime, String updateType)
        {
            try
            {
                // validTime is handed on unchanged; as with markUnitForUpdate, any failure is
                // logged and swallowed.
                unitFacade.updateSCLForUnitInFuture(unitId, validTime, updateType);
            }
            catch (Exception e)
            {
                log.error("runs into: ",e);
            }
        }
    }

    private class UseFacadeAdapter implements IUseFacade
    {
        private UseFacadeRemote useFacade = null;

        private UseFacadeAdapter()
        {
            try
            {
                final InitialContext context = new InitialContext();
                final Object obj = context.lookup("rts/UseFacade/remote");
                useFacade = (UseFacadeRemote) obj;
            }
            catch (NamingException e)
            {
                log.error("runs into: ", e);
            }
        }

        @Override
        public long getUserIdByKey(String key) throws UserNotFoundException
        {
            // There is no null check or catch here, so UserNotFoundException and any other
            // exception from the call reach the caller.
            return useFacade.getUserIdByKey(key);
        }
    }
}
