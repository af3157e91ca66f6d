/*
 * Maps a geofencingDefinitionList XML element through Simple XML to a list of geofence definitions
 * plus id, action type, status and last-update metadata, and also keeps local dirty and
 * synchronizing flags. Every read of the definitions goes through getDefinitionList, which first
 * prunes invalid entries from the stored list, so counts and name lookups see pruned data. The
 * limit checks compare those counts with the configuration's maximums. clearForUpdate strips the
 * server metadata before a send, and clone builds a copy with cloned definitions, configuration
 * and timestamp.
 */
package de.tellero.carnet.app.alerts.geofence.model;

import de.tellero.carnet.app.alerts.base.model.ActionType;
import de.tellero.carnet.app.alerts.base.model.ListStatus;
import de.tellero.carnet.app.base.model.DefaultDateTime;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.joda.time.LocalDateTime;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import de.tellero.carnet.app.backend.model.ModelBase;

@Root(name = "geofencingDefinitionList", strict = false)
public class GeofencingDefinitionList extends ModelBase {
	public static final String GEOFENCING_DEFINITIONS = "geofencingDefinitions";
    public static final String ID = "id";
    public static final String TYPE = "type";
	public static final String STATUS = "status";
	
	public static final String LAST_UPDATED = "lastUpdated";

	/**
	 * The Path places the inline definition elements inside a geofencingDefinitions wrapper; when
	 * that element is absent the field keeps its empty default list.
	 */
	@ElementList(inline = true, required = false)
    @Path(GEOFENCING_DEFINITIONS)
	private List<GeofencingDefinition> definitionList = new ArrayList<GeofencingDefinition>();
	
	@Element(name = ID, required = false)
	private String id;

	@Element(name = "type", required = false)
	private String actionType;

	@Element(name = STATUS, required = false)
	private String status;
	
	@Element(name = LAST_UPDATED, required = false)
	private DefaultDateTime lastUpdated;

	/**
	 * configuration, dirty and synchronizing carry no annotation, so they are not part of the XML
	 * mapping and hold local state only.
	 */
	private GeofencingConfiguration configuration;
	
	private boolean dirty;
	
	private boolean synchronizing;
	
	public GeofencingDefinitionList(){
		configuration = new GeofencingConfiguration();
	}
	
	/**
	 * A null configuration yields a fresh default on each call, and it is not stored, so changes
	 * made to it are lost.
	 */
	public GeofencingConfiguration getConfiguration() {
		if (configuration == null)
			return new GeofencingConfiguration();
		
		return configuration;
	}

	public void setConfiguration(GeofencingConfiguration configuration) {
		this.configuration = configuration;
	}
	
	/**
	 * Invalid definitions are removed from the stored list itself, and the same live list is
	 * returned. When the field is null, a new empty list is returned and nothing is kept.
	 */
	public List<GeofencingDefinition> getDefinitionList(){
		if (definitionList == null){
			return new ArrayList<GeofencingDefinition>();
		}
		
		final ListIterator<GeofencingDefinition> geofencingDefinitionListIterator = definitionList.listIterator();
		
		while(geofencingDefinitionListIterator.hasNext()){
			final GeofencingDefinition item = geofencingDefinitionListIterator.next();
			if (!item.isValid()){
				geofencingDefinitionListIterator.remove();
			}
		}
		
		return definitionList;
	}

	public String getId() {
		return id;
	}

	public ActionType getActionType() {
		return ActionType.fromValue(actionType);
	}

	public ListStatus getStatus() {
		return  ListStatus.fromValue(status);
	}

	public LocalDateTime getLastUpdated(){
		return  lastUpdated.toDateTime().toLocalDateTime();
	}
	
	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isSynchronizing() {
		return synchronizing;
	}

	public void setSynchronizing(boolean synchronizing) {
		this.synchronizing = synchronizing;
	}

	public boolean hasDefinitions() {
		return !getDefinitionList().isEmpty();
	}

	/**
	 * Clears id, last update, status and action type before an update is sent.
	 */
	public void clearForUpdate() {
		this.id = null;
		this.lastUpdated = null;
		this.status = null;
		this.actionType = null;
		
	}
	
	/**
	 * Equality counts as reached: with a maximum of 5 and 5 valid definitions this returns true.
	 * Invalid entries are pruned before they are counted.
	 */
	public boolean isMaximumNumberOfDefinitionsReached(){
		return getConfiguration().getMaximalNumberDefinitions() <=  getDefinitionList().size();
	}
	
	public boolean isMaximumNumberOfActiveDefinitionsReached(){
		return getConfiguration().getMaximalNumberActiveDefinitions() <=  getNumberOfActiveDefinitions();
	}
	
	/**
	 * The comparison is exact and case-sensitive, using equals on each definition's name.
	 */
	public boolean containsGeofenceWithName(String name) {
		for (GeofencingDefinition tempList : getDefinitionList()) {
			if (tempList.getName().equals(name)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Counts only definitions that are still valid; for 3 valid definitions with 2 active, the
	 * result is 2.
	 */
	public int getNumberOfActiveDefinitions(){
		int count = 0;
		for (GeofencingDefinition tempList : getDefinitionList()) {
			if (tempList.isActive())
				count++;
		}
		
		return count;
	}
	
	@Override
	public GeofencingDefinitionList clone() {
		GeofencingDefinitionList clone = null;
		try{
			// super.clone copies every field shallowly. The fallback copies only id, status and
			// actionType, and its constructor supplies a default configuration.
			clone = (GeofencingDefinitionList) super.clone();
		}
		catch (Exception e){
			clone = new GeofencingDefinitionList();
			clone.id = id;
			clone.status = status;
			clone.actionType = actionType;
			L.e(e);
		}
		
		// In both paths, definitions, configuration and lastUpdated are replaced by their own
		// clones, so the copy does not hold the original's instances of these.
		clone.definitionList = cloneDefinitions(definitionList);
		if (configuration != null) clone.configuration = configuration.clone();
		if (lastUpdated != null) clone.lastUpdated = lastUpdated.clone();
		
		return clone;
	}
	
	/**
	 * Builds a new list of the elements' clones in the same order.
	 */
	private List<GeofencingDefinition> cloneDefinitions(List<GeofencingDefinition> originalGeofencingDefinitions) {
		List<GeofencingDefinition> clonedGeofencingDefinitions = new ArrayList<GeofencingDefinition>();
		
		for (GeofencingDefinition temp : originalGeofencingDefinitions) {
			clonedGeofencingDefinitions.add(temp.clone());
		}
		 
		return clonedGeofencingDefinitions;
	}
}
