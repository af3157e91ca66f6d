/*
 * Hint box that explains missing calendar or contacts permissions, links to the app settings, and
 * hides itself when nothing is missing. Its view fields are filled by the NoPermissionBoxView_
 * subclass, which then calls viewsCreated. update() must run after that, and it picks the texts
 * according to the usage context.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.dialog.helper.BaseClickableSpan;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.Variant;

public class NoPermissionBoxView extends LinearLayout
{
   public NoPermissionBoxView(Context context, UsageContext usageContext)
   {
      // this(context) runs the field initializer, so the default SEARCH_VIEW is set first and then
      // replaced here; the XML constructor keeps the default.
      this(context);

      this.usageContext = usageContext;
   }

   LinearLayout searchNoPermissionBoxLayout;

   TextView tvNoPermissionHeadline;

   TextView tvNoPermissionContent;

   ClickableTextView btnNoPermissionSettings;

   private UsageContext usageContext = UsageContext.SEARCH_VIEW;

   private NoPermissionBoxView(Context context)
   {
      super(context);
   }

   public NoPermissionBoxView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   void viewsCreated()
   {
      btnNoPermissionSettings.setText(R.string.Overall_BTN_Device_Settings, new BaseClickableSpan()
         {
            @Override
            public void onClick(View widget)
            {
               AndroidUtils.openAppSettingsScreen(getContext());
            }
         });
   }

   public final void update()
   {
      // Every context other than SEARCH_VIEW, which is DIGITAL_KEY_PERMISSION, takes the
      // contacts-only path.
      if (usageContext == UsageContext.SEARCH_VIEW)
      {
         initContentsForSearchView();
      }
      else
      {
         initContentsForEvreZa();
      }
   }

   private void initContentsForSearchView()
   {
      boolean hasReadCalendarAccess = PermissionManagementFragment.hasReadCalendarAccess(getContext());
      boolean hasReadContactsAccess = PermissionManagementFragment.hasReadContactsAccess(getContext());

      // Calendar access counts only when the time manager variant is on, while the message choice
      // below does not look at that flag. Example: time manager off, calendar denied and contacts
      // granted hides the box; time manager off with both denied shows text 3.
      if ((Variant.isTimeManagerEnabled() && !hasReadCalendarAccess) || !hasReadContactsAccess)
      {
         String headline = getContext().getString(R.string.Search_Title_ShowMore);
         String message;

         // Both missing picks text 3, only calendar missing picks text 2, and the remaining case,
         // only contacts missing, picks text 1.
         if (!hasReadCalendarAccess && !hasReadContactsAccess)
         {
            message = getContext().getString(R.string.Search_Text_EmptyState_Permission_3);
         }
         else if (!hasReadCalendarAccess)
         {
            message = getContext().getString(R.string.Search_Text_EmptyState_Permission_2);
         }
         else
         {
            message = getContext().getString(R.string.Search_Text_EmptyState_Permission_1);
         }

         updateUI(headline, message);
      }
      else
      {
         setVisibility(GONE);
      }
   }

   private void initContentsForEvreZa()
   {
      boolean hasReadContactsAccess = PermissionManagementFragment.hasReadContactsAccess(getContext());

      if (!hasReadContactsAccess)
      {
         String headline = getContext().getString(R.string.DKY_HintTitle_SearchContacts);
         String message = getContext().getString(R.string.DKY_Hint_SearchContacts);
         updateUI(headline, message);
      }
      else
      {
         setVisibility(GONE);
      }
   }

   private void updateUI(String headline, String message)
   {
      tvNoPermissionHeadline.setText(headline);
      tvNoPermissionContent.setText(message);
      // Making the box visible here undoes a GONE set by an earlier update call.
      setVisibility(VISIBLE);
   }

   public enum UsageContext
   {
      SEARCH_VIEW,
      DIGITAL_KEY_PERMISSION
   }
}
