/*
 * Fills a view pager of device detail pages with label and value rows, each inflated from
 * item_detail. With a single page, rows come from the device's own attribute list through
 * initAttrList, which hides some ids and formats the rest by attribute id, device category and ext
 * type. With several pages, each page draws on the DeviceInformationResponse added for its
 * position: initMeterAttrValueList first lays out "-" placeholder rows, then setMeterValueToView
 * fills them by matching each row's tag. The setters store state and call notifyDataSetChanged,
 * and because getItemPosition returns POSITION_NONE, every such call rebuilds the shown pages from
 * that state.
 */
package com.selrorex.ems.activity.device.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.google.gson.Gson;
import com.selrorex.ems.R;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.dto.GroupInfoCacheDto;
import com.selrorex.ems.domain.ControllerStatusValueVO;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.NumberUtils;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.StringUtils;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.WidgetInfoUtils;
import com.selrorex.ems.vo.device.Attribute;
import com.selrorex.ems.vo.device.DeviceInformationResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Pages are not inflated here: each is a caller-supplied view from mPageList that gets cleared and
 * refilled every time instantiateItem runs.
 */
public class DetailPageAdapter extends PagerAdapter {
  private final String LOG_TAG = this.getClass().getSimpleName();
  private Context mContext;
  private LayoutInflater mInflater;
  private DeviceInfoResponse mDeviceResponse;
  /**
   * Caller-owned page views, kept by reference; their count is the page count, and more than one
   * switches to per-page meter data.
   */
  private List<View> mPageList;
  private GroupInfoCacheDto mGroupInfo;
  private HashMap<Integer, DeviceInformationResponse> mMeterDetailMap;
  /**
   * Value of attribute 100900 taken from the constructor's response. It is "" when that attribute
   * is absent or null, so the equals("0") checks cannot throw; update() does not recompute it.
   */
  private String mAttribute100900 = null;
  /**
   * Per-page data indexed by page position, filled by addPageInfo in call order; entries may be
   * null.
   */
  private List<DeviceInformationResponse> mPageInfoList = null;
  private String dailyValue;
  private String weeklyValue;
  /**
   * Monthly cost text from setCostValue; initPriceList shows "-" while it is still null.
   */
  private String monthlyValue;
  /**
   * Tariff code from setPriceMode, mapped to a tariff name in initPriceList.
   */
  private String modeValue;

  /**
   * The response must carry a non-null attribute list, because the constructor already walks it to
   * read attribute 100900.
   */
  public DetailPageAdapter(Context context, List<View> pageList, DeviceInfoResponse deviceResponse, GroupInfoCacheDto groupInfo) {
    mContext = context;
    mInflater = LayoutInflater.from(context);
    mPageList = pageList;
    mDeviceResponse = deviceResponse;
    mGroupInfo = groupInfo;
    mPageInfoList = new ArrayList<>();
    mMeterDetailMap = new HashMap<>();

    mAttribute100900 = getAttribute100900(deviceResponse.getAttributeList());
  }

  @Override
  public int getCount() {
    // Each page is a view from mPageList, so the adapter holds exactly as many pages as that list.
    return mPageList.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // instantiateItem returns the page view itself as the key object, so identity comparison is
    // enough.
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // The same view object comes back on every rebuild, so the row containers below must be
    // emptied first.
    View view = mPageList.get(position);

    DetailBodyHolder holder = new DetailBodyHolder(view);
    // The category becomes the suffix of resource names, e.g. category "X" looks up
    // "tv_detail_unitText_title_X" and "tv_detail_price_title_X".
    String title_key = mDeviceResponse.getDeviceInfo().getDeviceCategory();

    String title_value_str_id = "tv_detail_unitText_title_" + title_key;
    String title_price_str_id = "tv_detail_price_title_" + title_key;
    String title_value = UtilText.getString(mContext, title_value_str_id);

    String title_price = UtilText.getString(mContext, title_price_str_id);

    holder.getTxtValue().setText(title_value);
    holder.getTxtPrice().setText(title_price);

    // Without clearing, each notifyDataSetChanged rebuild would append a second copy of every row.
    holder.getLayoutValue().removeAllViews();
    holder.getLayoutPrice().removeAllViews();
    // The price block stays hidden unless the checks below find attribute 501200 on a power meter
    // while building page 0.
    holder.getLayoutPriceParent().setVisibility(View.GONE);

    // 多儀表
    if (mPageList.size() > 1) {
      // Only when this page's info is present (pages shown before their answer came stay empty
      // until updateView): each page is looked up by its position, so addPageInfo must be called
      // once per page, in page order. A null entry leaves that page with no value rows.
      if (mPageInfoList.size() > position) {
        DeviceInformationResponse info = mPageInfoList.get(position);

        if (null != info) {
          // Placeholders must be added before setMeterValueToView, which walks these child rows
          // and fills them by tag.
          for (Attribute attr : info.getAttributes_list()) {
            initMeterAttrValueList(holder.getLayoutValue(), attr.getAttr_id());
          }

          setMeterValueToView(position, holder);

          // Whether the price block appears depends on the main device's attribute list, even on
          // meter pages.
          for (DeviceDTO.Attribute attr : mDeviceResponse.getAttributeList()) {
            long attr_code = attr.getAttribute();
            String attr_value = attr.getValue().getValue();

            if (attr_code == 501200L) {
              if (checkCategory(mDeviceResponse.getDeviceInfo().getDeviceCategory())) {
                if (position == 0) {
                  initPriceList(holder.getLayoutPrice());
                  holder.getLayoutPriceParent().setVisibility(View.VISIBLE);
                }
              }
            }
          }
        }
      }
    } else {
      // A parse or JSON failure costs only that attribute its row: the attributes after it on
      // this page still get theirs.
      for (DeviceDTO.Attribute attr : mDeviceResponse.getAttributeList()) {
        try {
          long attr_code = attr.getAttribute();
          String attr_value = attr.getValue().getValue();
          // initAttrList stores some values in shared fields (val_100200, val_601300,
          // val_101000100300, controllerStatusValueVO), so an attribute's row can depend on
          // attributes listed before it, e.g. 100200 must come before 100300 for the open/close
          // text.
          initAttrList(holder.getLayoutValue(), attr_code, attr_value);

          if (attr_code == 501200L) {
            if (checkCategory(mDeviceResponse.getDeviceInfo().getDeviceCategory())) {
              if (position == 0) {
                initPriceList(holder.getLayoutPrice());
                holder.getLayoutPriceParent().setVisibility(View.VISIBLE);
              }
            }
          }

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    // The view is attached and then returned as the key matched by isViewFromObject.
    container.addView(view);

    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // The view is only detached; it stays in mPageList and is reused on the next instantiateItem.
    container.removeView((View) object);
  }

  /**
   * These values carry over from one initAttrList call to the next and are not reset between
   * rebuilds, so a value from an earlier build stays until a new attribute overwrites it.
   */
  private String val_100200 = "";
  private String val_601300 = "";
  private String val_101000100300 = "";

  /**
   * Starts as an empty object and is replaced by the JSON parse of attribute 501100300; it
   * supplies the open/close texts for 100300.
   */
  private ControllerStatusValueVO controllerStatusValueVO = new ControllerStatusValueVO();

  /**
   * 主儀表之額外數據
   * 
   * @param columnLayout
   * @param attr_id
   * @param attr_value
   */
  private void initAttrList(LinearLayout columnLayout, long attr_id, String attr_value) {
    // Adds one row, plus a CO2 row after 501200, for a main-device attribute unless checkAttr
    // hides it. Exceptions from number parsing or JSON propagate to instantiateItem's
    // per-attribute catch.
    String device_category = mDeviceResponse.getDeviceInfo().getDeviceCategory();
    String deviceExtType = mDeviceResponse.getDeviceInfo().getDeviceExtType();

    // From here on the converted display text, not the raw value, is what gets parsed and shown;
    // the raw value is kept only when the conversion yields nothing.
    String attributeValueText = UtilText.getAttributeValueText(mContext, String.valueOf(attr_id), attr_value);
    if (TextUtils.isEmpty(attributeValueText)) {
      attributeValueText = attr_value;
    }
    attr_value = attributeValueText;

    // This runs before the hide check, so ids such as 100200, 601300, 501100300 and 101000100300,
    // which checkAttr hides, still feed other rows.
    switch (String.valueOf(attr_id)) {
      case "100200":
        val_100200 = attr_value;
        break;
      case "601300":
        val_601300 = attr_value;
        break;
      case "501100300":
        Gson gson_status = new Gson();
        controllerStatusValueVO = gson_status.fromJson(attr_value, ControllerStatusValueVO.class);
        break;
      case "101000100300":
        val_101000100300 = attr_value;
        break;
    }

    // checkAttr returning true means the attribute gets no row; for example 500401200 is hidden.
    if (!checkAttr(attr_id)) {

      // Attribute 100800 gets no row in any case.
      if (attr_id == 100800) {
        if (Strings.nullToEmpty(attr_value).isEmpty()) {
        }
        return;
      }
      boolean isKW = false;

      // 值達四碼以上時以 KW 為單位
      if (attr_id == 500900 || attr_id == 560100 || attr_id == 560101 || attr_id == 560102) {
        // Example: "-1500" has magnitude 1500, so it becomes "-1.50" with isKW set; a non-numeric
        // value throws here and costs the row.
        if (StringUtils.isNotEmpty(attr_value) && Math.abs(Double.parseDouble(attr_value)) >= 1000) {
          double value = Double.parseDouble(attr_value);
          attr_value = Util.formDecimal("##,###,##0.00", value / 1000.0d);
          isKW = true;
        }
      }
      // For these categories the value is regrouped to two decimals, e.g. "12.5" becomes "12.50";
      // the text "null", in any letter case, is left alone.
      switch (device_category) {
        case Constants.DEV_CATEGORY_POWER_METER:
        case Constants.DEV_CATEGORY_OUTLET:
        case Constants.DEV_CATEGORY_PV_STRING_METER:
          if (attr_value != null && !"null".equals(attr_value.toLowerCase())) {
            double value = Double.parseDouble(attr_value);
            attr_value = Util.formDecimal("##,###,##0.00", value);
          }
          break;
      }

      // 新增物件
      View convertView = mInflater.inflate(R.layout.item_detail, columnLayout, false);
      convertView.setTag(attr_id);
      TextView mTxtUnit = convertView.findViewById(R.id.txtUnit);
      TextView mTxtValue = convertView.findViewById(R.id.txtValue);

      String attribute_name = UtilText.getAttributeUnit(this.mContext, deviceExtType, attr_id);
      if (TextUtils.isEmpty(attribute_name)) {
        attribute_name = UtilText.getAttributeUnit(mContext, deviceExtType, attr_id);
      }

      // For ext type "35" the label becomes the value of attribute 101000100300 if an earlier
      // attribute already supplied it, otherwise the label of 100300.
      if ("35".equals(deviceExtType)) {
        if (TextUtils.isEmpty(val_101000100300)) {
          attribute_name = UtilText.getAttributeUnit(mContext, deviceExtType, "100300");
        } else {
          attribute_name = val_101000100300;
        }
      }

      String unit = "";
      // For KW values the unit holds the scaled number itself, which also keeps it non-empty so
      // the companion lookup further down is skipped.
      if (isKW) {
        unit = attr_value;
      } else {
        if (Constants.DEV_CATEGORY_CONTROLLER.equals(device_category)) {
          switch ((int) attr_id) {
            case 102900:
            case 103000:
              // For these two controller attributes the widget lookup gives the whole display
              // text; it replaces value_text after the switch below.
              unit = WidgetInfoUtils.getWidgetInfoValue(mContext, deviceExtType, String.valueOf(attr_id), attr_value);
              break;
            default:
              unit = UtilText.getString(mContext, "devices_attribute_unit_symbol_" + attr_id);
              break;
          }
        } else {
          if ("273".equals(deviceExtType)) {
            // Ext type "273" looks up a type-specific unit, e.g. id 500500 uses
            // "devices_attribute_unit_symbol_500500_273".
            unit = UtilText.getString(mContext, "devices_attribute_unit_symbol_" + attr_id + "_" + deviceExtType);
          } else {
            unit = UtilText.getString(mContext, "devices_attribute_unit_symbol_" + attr_id);
          }
        }
      }

      mTxtUnit.setText(attribute_name);
      // Stays "-" when a case below finds a null value.
      String value_text = "-";

      switch ((int) attr_id) {
        case 400101:
        case 400102:
        case 400103:
          value_text = WidgetInfoUtils.getAttributeValue(mDeviceResponse.getAttributeList(), attr_id, unit);
          break;
        case 401800:
          // Shown in thousands with no decimal places.
          value_text = Util.formDecimal("##,###,###", Double.parseDouble(attr_value) / 1000.0d);
          break;
        case 501000:
        case 501100:
          if (attr_value != null) {
            value_text =
                String.format("%s %s", attr_value, UtilText.getString(mContext,
                    "devices_attribute_unit_symbol_" + deviceExtType));
          }
          break;
        case 500900:
        case 560100:
        case 560101:
        case 560102:
          if (attr_value != null) {
            // Traced for a power meter: "2500" is scaled to "2.50", the category step keeps
            // "2.50", and the row shows "2.50 KW".
            value_text = attr_value + (isKW ? " KW" : " W");
          }
          break;
        case 560800:
          if (attr_value != null) {
            value_text = attr_value + " " + unit + " Kg/cm2";
          }
          break;
        case 561200:
          if (attr_value != null) {
            value_text = attr_value + " " + unit + " V";
          }
          break;
        case 561400:
          if (attr_value != null) {
            value_text = attr_value + " " + unit + " min";
          }
          break;
        case 101000:
          if (attr_value != null) {
            value_text = attr_value;
          }
          break;
        case 100300:
          // A 100200 value of "1" or "2" shows the open text from the status object when 100300 is
          // "1" and the close text otherwise; any other 100200 shows the raw value, a tab, then
          // the 601300 value.
          int val_100200_int = 0;
          if ("1".equals(val_100200) || "2".equals(val_100200)) {
            val_100200_int = 1;
          }
          if (val_100200_int != 0) {
            value_text =
                String.format("%s", "1".equals(attr_value) ? controllerStatusValueVO.getOpen() : controllerStatusValueVO
                    .getClose());
          } else {
            value_text = String.format("%s\t%s", attr_value, val_601300);
          }
          break;
        default:
          // "0" shows OFF and any other non-empty value shows ON; an empty value keeps "-".
          if (attr_id == 100010100) {
            if (TextUtils.isEmpty(attr_value)) {

            } else {
              if (attr_value.equals("0")) {
                value_text = "OFF";
              } else {
                value_text = "ON";
              }
            }
          } else if (attr_id == 403100) {
            value_text = String.format("PH %s", attr_value);
          } else if (attr_id == 400100) {
            // Two decimals with the Taiwan locale, e.g. "3.14159" gives "3.14" followed by the
            // unit.
            value_text =
                String.format(Locale.TAIWAN, "%.2f %s", Float.parseFloat(attr_value), unit);
          } else if (checkWidgetInfoAttr((int) attr_id)) {
            // 400101 to 400103 are caught by their own case above, so only the other ids in that
            // set reach this branch.
            value_text =
                WidgetInfoUtils.getAttributeValue(mDeviceResponse.getAttributeList(), attr_id, unit);
          } else {
            // Empty or "null" values become "0 unit", although an empty value is still shown as
            // "-" at the final setText.
            if (TextUtils.isEmpty(attr_value)) {
              value_text = String.format("%s %s", 0, unit);
            } else {
              if (attr_value.equals("null")) {
                value_text = String.format("%s %s", 0, unit);
              } else {
                value_text = String.format("%s %s", attr_value, unit);
              }
            }
          }
          break;
      }

      if (102900 == attr_id || 103000 == attr_id) {
        value_text = unit;
      }

      // Switch-type attributes show a label resource instead of the number, chosen by the value
      // itself ("0" or not): the formatted text carries the unit.
      if ("switch".equals(unit)) {
        if (!"-".equals(value_text)) {

          if (attr_id == 110400) {
            if ("0".equals(attr_value)) {
              value_text = mContext.getResources().getString(R.string.devices_attribute_unit_symbol_1104000);
            } else {
              value_text = mContext.getResources().getString(R.string.devices_attribute_unit_symbol_1104001);
            }
          } else {
            if ("0".equals(attr_value)) {
              value_text = mContext.getResources().getString(R.string.devices_attribute_unit_symbol_2000001);
            } else {
              value_text = mContext.getResources().getString(R.string.devices_attribute_unit_symbol_2000000);
            }
          }
        }
      }

      // With no unit resource, the value is derived from a companion attribute whose id is "500"
      // followed by this id, e.g. row 401200 pairs with 500401200, which checkAttr hides as a row
      // of its own.
      if (TextUtils.isEmpty(unit)) {
        for (DeviceDTO.Attribute attr : mDeviceResponse.getAttributeList()) {
          long _attr_id = attr.getAttribute();
          String attr_value_temp = attr.getValue().getValue();

          if (String.valueOf(_attr_id).equals("500" + attr_id)) {
            value_text = NumberUtils.transformValueUnit(attr_value, attr_value_temp);
            break;
          }
        }
      }

      // The row shows "-" when the device's 100900 value is "0" or this attribute's value is
      // empty, whatever was formatted above.
      mTxtValue.setText(mAttribute100900.equals("0") || TextUtils.isEmpty(attr_value) ? "-" : value_text);
      columnLayout.addView(convertView);

      // 碳足跡
      if (attr_id == 501200) { // === 總用電量
        // The CO2 row multiplies the group's emission factor by the consumption with its grouping
        // commas removed, e.g. factor 0.5 and "1,200.00" give "600.00 kg"; any failure leaves "-".
        convertView = mInflater.inflate(R.layout.item_detail, columnLayout, false);
        TextView mTxtUnit_CO2 = convertView.findViewById(R.id.txtUnit);
        mTxtUnit_CO2.setText(this.mContext.getResources().getString(R.string.tv_metering_total_CO2));

        mTxtValue = convertView.findViewById(R.id.txtValue);
        value_text = "-";
        if (mGroupInfo != null) {
          if (!TextUtils.isEmpty(mGroupInfo.getCarbon_emission().toString())) {
            try {
              double emissions = mGroupInfo.getCarbon_emission().doubleValue();
              double eletricity = Double.parseDouble(attr_value.replaceAll(",", ""));
              value_text = Util.formDecimal("##,###,##0.00", (emissions * eletricity)) + " kg";
            } catch (Exception e) {
            }
          }
        }
        mTxtValue.setText(value_text);
        columnLayout.addView(convertView);
      }
    }
  }

  /**
   * 通道儀表之額外數據
   *
   * @param columnLayout
   * @param attr_id
   */
  private void initMeterAttrValueList(LinearLayout columnLayout, long attr_id) {
    View convertView;
    TextView mTxtUnit;
    TextView mTxtValue;

    // Adds one placeholder row showing "-", tagged with the id as a String so setMeterValueToView
    // can read it back with Long.valueOf.
    String deviceExtType = mDeviceResponse.getDeviceInfo().getDeviceExtType();

    // 新增物件
    convertView = mInflater.inflate(R.layout.item_detail, columnLayout, false);
    convertView.setTag(String.valueOf(attr_id));
    mTxtUnit = convertView.findViewById(R.id.txtUnit);
    mTxtValue = convertView.findViewById(R.id.txtValue);

    if ("273".equals(deviceExtType)) {
      mTxtUnit.setText(UtilText.getAttributeUnit(mContext, deviceExtType, attr_id));
    } else {
      String attribute_name = UtilText.getAttributeUnit(mContext, deviceExtType, attr_id);
      if (TextUtils.isEmpty(attribute_name)) {
        // When no label is found, the ext type is replaced by "v" plus the integer value of
        // attribute 550200, e.g. "3" gives "v3" and a null value gives "v0".
        for (DeviceDTO.Attribute attr : mDeviceResponse.getAttributeList()) {
          long _attr_id = attr.getAttribute();
          String attr_value = attr.getValue().getValue();
          if (_attr_id == 550200L) {
            attr_value = attr_value == null ? "0" : attr_value;
            deviceExtType = "v" + Integer.parseInt(attr_value);
            break;
          }
        }

        attribute_name = UtilText.getAttributeUnit(mContext, deviceExtType, attr_id);
      }

      attribute_name =
          TextUtils.isEmpty(attribute_name) ? UtilText.getAttributeUnit(mContext, deviceExtType, attr_id)
              : attribute_name;
      mTxtUnit.setText(attribute_name);
    }
    mTxtValue.setText("-");

    columnLayout.addView(convertView);

    // 碳足跡
    if (attr_id == 501200) { // === 總用電量
      // The CO2 row gets no tag; setMeterValueToView recognizes it by its null tag.
      convertView = mInflater.inflate(R.layout.item_detail, columnLayout, false);
      mTxtUnit = convertView.findViewById(R.id.txtUnit);
      mTxtUnit.setText(mContext.getResources().getString(R.string.tv_metering_total_CO2));

      mTxtValue = convertView.findViewById(R.id.txtValue);
      mTxtValue.setText("-");
      columnLayout.addView(convertView);
    }
  }

  /**
   * Adds two rows, the tariff name and the monthly cost, and reads modeValue and monthlyValue at
   * build time, which is why both setters trigger a rebuild.
   */
  private void initPriceList(LinearLayout columnLayout) {
    View convertView;
    TextView mTxtUnit;
    TextView mTxtValue;

    // 新增物件
    convertView = mInflater.inflate(R.layout.item_detail, columnLayout, false);
    mTxtUnit = convertView.findViewById(R.id.txtUnit);
    mTxtUnit.setText(mContext.getResources().getString(R.string.tv_pricing_current_tarif));

    mTxtValue = convertView.findViewById(R.id.txtValue);
    if (!TextUtils.isEmpty(modeValue)) {
      // Codes "1" to "9" map to fixed tariff names; any other non-empty code is shown as a custom
      // single rate, e.g. "12" gives "自訂單一費率-12".
      switch (modeValue) {
        case "1":
          mTxtValue.setText("低壓-表燈用戶非時間電價(非營業用)");
          break;
        case "2":
          mTxtValue.setText("低壓-表燈用戶非時間電價(營業用)");
          break;
        case "3":
          mTxtValue.setText("低壓-表燈用戶二段式時間電價");
          break;
        case "4":
          mTxtValue.setText("低壓-電力用戶非時間電價");
          break;
        case "5":
          mTxtValue.setText("低壓-電力用戶二段式時間電價");
          break;
        case "6":
          mTxtValue.setText("高壓-二段式時間電價");
          break;
        case "7":
          mTxtValue.setText("高壓-三段式時間電價(尖峰時間固定)");
          break;
        case "8":
          mTxtValue.setText("特高壓-二段式時間電價");
          break;
        case "9":
          mTxtValue.setText("特高壓-三段式時間電價(尖峰時間固定)");
          break;
        default:
          mTxtValue.setText("自訂單一費率-" + modeValue);
          break;
      }
    } else {
      mTxtValue.setText("-");
    }
    columnLayout.addView(convertView);

    convertView = mInflater.inflate(R.layout.item_detail, columnLayout, false);
    mTxtUnit = convertView.findViewById(R.id.txtUnit);
    mTxtUnit.setText(mContext.getResources().getString(R.string.tv_pricing_monthly_cost));

    mTxtValue = convertView.findViewById(R.id.txtValue);
    if (TextUtils.isEmpty(monthlyValue)) {
      mTxtValue.setText("-");
    } else {
      mTxtValue.setText(monthlyValue);
    }
    columnLayout.addView(convertView);
  }

  private boolean checkCategory(String deviceCategory) {
    boolean isValid = false;

    // Only the power meter category qualifies; the constant is the receiver of equals, so a null
    // category gives false.
    String[] dc = {Constants.DEV_CATEGORY_POWER_METER};

    for (int i = 0; i < dc.length; i++) {
      if (dc[i].equals(deviceCategory)) {
        isValid = true;
      }
    }

    return isValid;
  }

  /**
   * Decides which attribute ids get no row in initAttrList: the fixed set below plus any id whose
   * decimal form starts with "500" and has more than six digits.
   */
  private boolean checkAttr(long code) {
    boolean isValid = false;

    Set<Long> dc = Sets.newHashSet(550100L, 100900L, 600100L, 100700L, 552200L, 550200L, 500401200L, 100200L, 100100L, 601300L, 501100300L, 101000100300L, 611100L, 602401L, 602402L, 602403L, 602404L, 602405L, 602406L, 602407L, 602408L, 602409L, 602410L,
        602411L, 602412L, 602413L, 602414L);

    isValid = dc.contains(code);

    String code_str = String.valueOf(code);
    if (code_str.startsWith("500")) {
      // Example: 500401200 has nine digits and is hidden; 500900 has six, so only the set
      // membership above decides, and it is shown.
      if (String.valueOf(code).length() > 6) {
        isValid = true;
      }
    }

    return isValid;
  }

  /**
   * Ids whose text in the default branch of initAttrList comes from WidgetInfoUtils instead of
   * plain value-plus-unit.
   */
  private boolean checkWidgetInfoAttr(int attrId) {

    boolean isValid = false;

    Set<Integer> dc = Sets.newHashSet(400101, 400102, 400103, 401200, 401201, 401202, 405601,
        405602, 405603, 405604, 405605, 405606, 405607, 405608, 405609, 405610,
        405611, 405612, 405613, 405614, 405615, 405616, 405617, 405618,
        405619, 405620, 405621, 405622, 405623, 405624, 405625, 405626,
        405627, 405628, 405629, 405630, 405631, 405632, 405633, 405634,
        405635, 405636, 405637, 405638, 405639, 405640, 642001, 642002);

    isValid = dc.contains(attrId);

    return isValid;
  }

  private String getAttribute100900(List<DeviceDTO.Attribute> attrList) {
    String attribute_value = "";
    String attribute_code = "100900";
    String attr_code = "";
    String attr_value = "";

    // The loop does not stop at a match, so the last 100900 entry wins; a null value and a missing
    // attribute both give "".
    for (DeviceDTO.Attribute attr : attrList) {
      attr_code = String.valueOf(attr.getAttribute());
      attr_value = attr.getValue().getValue();

      if (attr_code.equals(attribute_code)) {
        if (attr_value != null) {
          attribute_value = attr_value;
        } else {
          attribute_value = "";
        }
      }
    }

    return attribute_value;
  }

  public void setCostValue(double daily, double weekly, double monthly) {
    // Example: a daily value of 1234.5 becomes "$ 1,234.50".
    this.dailyValue = "$ " + Util.formDecimal("##,###,##0.00", daily);
    this.weeklyValue = "$ " + Util.formDecimal("##,###,##0.00", weekly);
    this.monthlyValue = "$ " + Util.formDecimal("##,###,##0.00", monthly);

    notifyDataSetChanged();
  }

  public void setPriceMode(String price_mode) {
    this.modeValue = price_mode;
    notifyDataSetChanged();
  }

  public void update(DeviceInfoResponse infoResponse) {
    // The new response drives the next rebuild, while mAttribute100900 keeps the value from the
    // constructor.
    mDeviceResponse = infoResponse;
    notifyDataSetChanged();
  }

  public void addPageInfo(DeviceInformationResponse dir) {
    // Page position equals call order, so calls must follow page order; null entries are allowed
    // and leave the page empty.
    mPageInfoList.add(dir);
  }

  /**
   * Pages that were built before their info arrived get their rows only on the rebuild that this
   * triggers.
   */
  public void updateView() {
    notifyDataSetChanged();
  }

  // 每次 notifyDataSetChanged 時重建頁面
  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  private void setMeterValueToView(int position, DetailBodyHolder holder) {
    // First maps each attribute id of this page to its display text, then writes those texts into
    // the tagged placeholder rows.
    Map<Long, String> meter_attr_value_map = new HashMap<>();
    // instantiateItem has already checked that this position is within mPageInfoList.
    DeviceInformationResponse info = mPageInfoList.get(position);
    // One CO2 text serves the whole page; each consumption attribute resets it and tries again, so
    // the last one processed decides.
    String sub_attr_value_co2 = "-";

    if (null != info) {
      for (Attribute attr : info.getAttributes_list()) {
        long atr_code = attr.getAttr_id();
        String atr_value = attr.getAttributesValue().getValue();
        try {
        switch ((int) atr_code) {
          case 500500: // 電壓
          case 501800:
          case 510100:
          case 511400:
          case 520100:
          case 521400:
          case 530100:
          case 531400:
            if (atr_value == null) {
              atr_value = "-";
            } else {
              double value = Double.parseDouble(atr_value);
              atr_value = Util.formDecimal("##,###,##0.00", value) + " V";
            }
            break;
          case 500600: // 電流
          case 501900:
          case 510200:
          case 520200:
          case 530200:
            if (atr_value == null) {
              atr_value = "-";
            } else {
              double value = Double.parseDouble(atr_value);
              atr_value = Util.formDecimal("##,###,##0.00", value) + " A";
            }
            break;
          case 500700: // 頻率
          case 510300:
          case 520300:
          case 530300:
            if (atr_value == null) {
              atr_value = "-";
            } else {
              double value = Double.parseDouble(atr_value);
              atr_value = Util.formDecimal("##,###,##0.00", value) + " Hz";
            }
            break;
          case 500800: // PF
          case 510400:
          case 520400:
          case 530400:
            if (atr_value == null) {
              atr_value = "-";
            } else {
              double value = Double.parseDouble(atr_value);
              atr_value = Util.formDecimal("##,###,##0.00", value);
            }
            break;
          case 500900: // 功率
          case 510500:
          case 520500:
          case 530500:
            String unit = " W";
            try {
              // Values of 1000 or more are scaled to KW, for example "2500" gives "2.50 KW".
              // Smaller values, such as "2.51", keep the raw text with " W" appended.
              if (null != attr.getAttributesValue().getValue() && Math.abs(Double.parseDouble(attr.getAttributesValue().getValue())) >= 1000) {
                unit = "KW";
                double value = Double.parseDouble(attr.getAttributesValue().getValue());
                atr_value = Util.formDecimal("##,###,##0.00", value / 1000.0d);
              }
            } catch (Exception e) {
              e.printStackTrace();
              atr_value = attr.getAttributesValue().getValue() + " " + unit;
            } finally {
              if (StringUtils.isNotEmpty(atr_value)) {
                atr_value = atr_value + " " + unit;
              }
            }
            break;
          case 501200:// === 總用電量
          case 510800:
          case 520800:
          case 530800:
            // 若有碳係數
            if (mGroupInfo != null) {
              if (!TextUtils.isEmpty(mGroupInfo.getCarbon_emission().toString())) {
                sub_attr_value_co2 = "-";

                try {
                  // The factor comes from Preference.settingEmissions; mGroupInfo only controls
                  // whether the CO2 text is computed at all.
                  double emissions = Double.parseDouble(Preference.settingEmissions);
                  // Uses the raw reading before it is formatted below, e.g. factor "0.5" and "100"
                  // give "50.00 kg".
                  double eletricity = Double.parseDouble(atr_value);
                  sub_attr_value_co2 = Util.formDecimal("##,###,##0.00", (emissions * eletricity)) + " kg";
                } catch (Exception e) {
                }
              }
            }

            double atr_number = 0d;
            if (atr_value == null) {
              atr_value = "-";
            } else {
              try {
                atr_number = Double.parseDouble(atr_value);
                // Double.toString formatting, so "12" becomes "12.0 kWh".
                atr_value = atr_number + " kWh";
              } catch (Exception e) {
                atr_value = "-";
              }
            }
            break;
          case 501000:
          case 501100:
            if (atr_value != null) {
              // Example: "5" becomes "5.0" followed by the unit resource for this attribute id,
              // not for the ext type as initAttrList uses.
              atr_value =
                  String.format("%s %s", Double.parseDouble(atr_value), UtilText.getString(mContext,
                      "devices_attribute_unit_symbol_" + attr.getAttr_id()));
            } else {
              atr_value = "-";
            }
            break;
          default:
            break;
        }
        } catch (NumberFormatException e) {
          // An unreadable reading is shown as it came; the other rows keep their values.
        }
        // Ids not matched by any case keep their raw value text in the map.
        meter_attr_value_map.put(attr.getAttr_id(), atr_value);
      }
    }

    LinearLayout columnLayout = holder.getLayoutValue();

    for (int i = 0; i < columnLayout.getChildCount(); i++) {
      // The casts rely on item_detail's root being a LinearLayout whose second child is the value
      // TextView.
      LinearLayout rowLayout = (LinearLayout) columnLayout.getChildAt(i);
      TextView attr_value_text = (TextView) rowLayout.getChildAt(1);
      if (rowLayout.getTag() == null) {
        // 碳足跡列沒有 tag
        attr_value_text.setText(sub_attr_value_co2);
      } else {
        String tag = (String) rowLayout.getTag();
        // The tag is the String set by initMeterAttrValueList; an id missing from this page's map
        // sets null text.
        long attr_code = Long.valueOf(tag);
        attr_value_text.setText(meter_attr_value_map.get(attr_code));
      }

      // The 100900 blanking overrides every row, the CO2 row included.
      if (mAttribute100900.equals("0")) {
        attr_value_text.setText("-");
      }
    }
  }
}
