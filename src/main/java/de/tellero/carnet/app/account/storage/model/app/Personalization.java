/*
 * Holds a user's navigation personalization: favourites that mix Poi and Tour entries, home and
 * work addresses, recent destinations, predicted destinations, three route-avoidance flags and the
 * setting ids the backend reports as supported. The find methods filter a list by entry type and
 * by a StringUtils.containsIgnoringCase test on each entry's custom name, returning typed results.
 * clone builds a copy that shares no list, set or Poi with the source, so either side can be
 * changed without affecting the other.
 */
package de.tellero.carnet.app.account.storage.model.app;

import de.tellero.carnet.app.account.storage.pso.model.SettingId;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.tellero.carnet.app.backend.model.ModelBase;

public class Personalization extends ModelBase implements Cloneable {
   private List<BaseStorageModel> favourites;
   private Poi workAddress;
   private Poi homeAddress;
   private List<Poi> lastDestinations;
   private boolean avoidHighways;
   private boolean avoidFerries;
   private boolean avoidTollRoads;
   /**
    * No setter exists for this list, so it is filled by mutating the list returned from
    * getPredictedNavigation.
    */
   private List<Poi> predictedNavigation = new ArrayList<>();
   private Set<SettingId> backendSupportedSettingIds = new HashSet<>();

   public Personalization() {
   }

   /**
    * predictedNavigation is not a parameter, so it keeps its initial empty list. The given set and
    * lists are stored by reference, and a null set is allowed because
    * isSettingIdSupportedByBackend checks for it.
    */
   public Personalization(Set<SettingId> backendSupportedSettingIds, List<BaseStorageModel> favourites, Poi workAddress, Poi homeAddress, List<Poi> lastDestinations, boolean avoidHighways, boolean avoidFerries, boolean avoidTollRoads) {
      this.backendSupportedSettingIds = backendSupportedSettingIds;
      this.favourites = favourites;
      this.workAddress = workAddress;
      this.homeAddress = homeAddress;
      this.lastDestinations = lastDestinations;
      this.avoidHighways = avoidHighways;
      this.avoidFerries = avoidFerries;
      this.avoidTollRoads = avoidTollRoads;
   }

   public List<BaseStorageModel> getFavourites() {
      return favourites;
   }

   public void setFavourites(List<BaseStorageModel> favourites) {
      this.favourites = favourites;
   }

   public Poi getWorkAddress() {
      return workAddress;
   }

   public void setWorkAddress(Poi workAddress) {
      this.workAddress = workAddress;
   }

   public Poi getHomeAddress() {
      return homeAddress;
   }

   public void setHomeAddress(Poi homeAddress) {
      this.homeAddress = homeAddress;
   }

   public List<Poi> getLastDestinations() {
      return lastDestinations;
   }

   public void setLastDestinations(List<Poi> lastDestinations) {
      this.lastDestinations = lastDestinations;
   }

   public boolean isAvoidHighways() {
      return avoidHighways;
   }

   public void setAvoidHighways(boolean avoidHighways) {
      this.avoidHighways = avoidHighways;
   }

   public boolean isAvoidFerries() {
      return avoidFerries;
   }

   public void setAvoidFerries(boolean avoidFerries) {
      this.avoidFerries = avoidFerries;
   }

   public boolean isAvoidTollRoads() {
      return avoidTollRoads;
   }

   public void setAvoidTollRoads(boolean avoidTollRoads) {
      this.avoidTollRoads = avoidTollRoads;
   }

   /**
    * Returns the live list, not a copy, so changes by the caller show up in this object.
    */
   public List<Poi> getPredictedNavigation() {
      return predictedNavigation;
   }

   /**
    * searches in the {@link Personalization#getFavourites()} for pois
    *
    * @param nameOfFavourite the parameter to search for
    * @return a new list with the {@link BaseStorageModel.Type#POI} elements that match the parameter
    */
   public List<Poi> findFavoritePoisByName(String nameOfFavourite) {
      return findPoisInList(favourites, nameOfFavourite);
   }

   /**
    * searches in the {@link Personalization#getLastDestinations()} for pois
    *
    * @param nameOfLastDestinations the parameter to search for
    * @return a new list with the {@link Poi} elements that match the parameter
    */
   public List<Poi> findLastDestinationsByName(String nameOfLastDestinations) {
      return findPoisInList(lastDestinations, nameOfLastDestinations);
   }

   public boolean isSettingIdSupportedByBackend(SettingId settingId) {
      // A null set means no setting counts as supported.
      return backendSupportedSettingIds != null && backendSupportedSettingIds.contains(settingId);
   }

   /**
    * searches in the given {@link List} for the name
    *
    * @param poiList the list to search in
    * @param name    the name to search for
    * @return a new list with the {@link Poi} elements that match the parameter
    */
   private List<Poi> findPoisInList(List<? extends BaseStorageModel> poiList, String name) {
      // A null list gives the immutable Collections.emptyList(), while a non-null list gives a new
      // ArrayList, so only the second kind can be added to by the caller.
      if (poiList == null) {
         return Collections.emptyList();
      }
      List<Poi> result = new ArrayList<>();
      for (BaseStorageModel entry : poiList) {
         // The type check guards the cast below, so Tour entries in favourites are skipped rather
         // than cast to Poi.
         if (entry.getType() == BaseStorageModel.Type.POI) {
            if (StringUtils.containsIgnoringCase(entry.getCustomName(), name)) {
               result.add((Poi) entry);
            }
         }
      }
      return result;
   }

   /**
    * searches in the {@link Personalization#getFavourites()} for tours
    *
    * @param name the parameter to search for
    * @return a new list with the {@link Tour} elements that match the parameter
    */
   public List<Tour> findFavoriteToursByName(String name) {
      // Same pattern as findPoisInList, but keeping TOUR entries, so the favourites list yields
      // Poi and Tour results through separate methods.
      if (favourites == null) {
         return Collections.emptyList();
      }
      List<Tour> result = new ArrayList<>();
      for (BaseStorageModel fav : favourites) {
         if (fav.getType() == BaseStorageModel.Type.TOUR && StringUtils.containsIgnoringCase(fav.getCustomName(), name)) {
            result.add((Tour) fav);
         }
      }
      return result;
   }

   /*
    * (non-Javadoc)
    * @see java.lang.Object#clone()
    */
   @Override
   public Personalization clone() {
      Personalization clone;

      try {
         // super.clone copies every field shallowly; the lines below then replace each non-null
         // reference with a fresh copy.
         clone = (Personalization) super.clone();
      } catch (CloneNotSupportedException e) {
         // In this path only the flags are copied. Any field that is null in the source keeps the
         // new instance's default here: an empty predictedNavigation list, an empty setting set,
         // and null for the rest.
         clone = new Personalization();
         clone.avoidFerries = this.avoidFerries;
         clone.avoidHighways = this.avoidHighways;
         clone.avoidTollRoads = this.avoidTollRoads;
         L.e(e);
      }

      if (workAddress != null) {
         clone.workAddress = this.workAddress.clone();
      }

      if (homeAddress != null) {
         clone.homeAddress = this.homeAddress.clone();
      }

      if (lastDestinations != null) {
         clone.lastDestinations = new ArrayList<>();
         // Each element is cloned, so a null entry in the list would throw a NullPointerException
         // here.
         for (Poi lastDestination : lastDestinations) {
            clone.lastDestinations.add(lastDestination.clone());
         }
      }

      if (predictedNavigation != null) {
         clone.predictedNavigation = new ArrayList<>();
         for (Poi poi : predictedNavigation) {
            clone.predictedNavigation.add(poi.clone());
         }
      }

      if (favourites != null) {
         clone.favourites = new ArrayList<>();
         for (BaseStorageModel op : favourites) {
            // delegateClone dispatches to Poi.clone or Tour.clone, so each favourite keeps its
            // concrete type in the copy.
            clone.favourites.add(op.delegateClone());
         }
      }

      if (backendSupportedSettingIds != null) {
         // The set is new, but the SettingId elements themselves are shared with the source.
         clone.backendSupportedSettingIds = new HashSet<>();
         clone.backendSupportedSettingIds.addAll(backendSupportedSettingIds);
      }

      return clone;
   }
}
