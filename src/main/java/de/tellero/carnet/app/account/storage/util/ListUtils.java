/*
 * Looks up list entries by matching UUIDs, so an entry can be removed or swapped for an updated
 * copy without relying on equals, and checks whether a list is null or empty.
 */
package de.tellero.carnet.app.account.storage.util;

import de.tellero.carnet.app.account.storage.model.app.BaseStorageModel;

import java.util.Iterator;
import java.util.List;

public final class ListUtils
{
    /**
     * Removes only the first entry whose UUID equals the given model's; returns false and leaves
     * the list unchanged when none match.
     */
    public static boolean removeFromListByUuid(List<? extends BaseStorageModel> list, BaseStorageModel baseStorageModel)
    {
        Iterator<? extends BaseStorageModel> iterator = list.iterator();
        while (iterator.hasNext())
        {
            BaseStorageModel storageModel = iterator.next();
            if (storageModel.getUuid().equals(baseStorageModel.getUuid()))
            {
                iterator.remove();
                return true;
            }
        }

        return false;
    }

    public static void replaceInListByUuid(List<BaseStorageModel> list, BaseStorageModel baseStorageModel)
    {
        int foundIndex = -1;

        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).getUuid().equals(baseStorageModel.getUuid()))
            {
                foundIndex = i;
                break;
            }
        }

        // A model with no matching UUID is not appended, so the list stays as it was.
        if (foundIndex >= 0)
        {
            list.set(foundIndex, baseStorageModel);
        }
    }

    public static boolean isNullOrEmpty(List<?> list){
        return list == null || list.isEmpty();
    }
}
