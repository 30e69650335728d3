/*
 * Supplies product-name suggestions to an auto-complete field and styles each row of its drop-down
 * list. The full list, sorted by name at construction, stays in originItems. The filter builds a
 * new filteredItems list on Filter's worker thread, and publishResults swaps it in on the UI
 * thread; getItem, getPosition, getCount and getView all read that filtered list. The filter also
 * records the search strings it tried in filterList, and getView uses them to bold and darken the
 * first matching part of each name.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerel.shopping.list.DataBase.ProductBase;
import com.velrerel.shopping.list.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProductsAdapter extends ArrayAdapter<ProductBase> implements Filterable
{
    private final LayoutInflater inflater;
    private List<ProductBase> originItems;
    /**
     * Starts as the same list object as originItems and is replaced by each published filter
     * result; it is never modified in place.
     */
    private List<ProductBase> filteredItems = new ArrayList<ProductBase>();
    // Filled on the filter's worker thread while rows are drawn from it on the UI thread, so each
    // draw iterates over a snapshot.
    private final List<String> filterList = new CopyOnWriteArrayList<String>();
    private final int viewResourceId;
    private final int contentTopPadding;
    private final Locale locale;
    private int dropDownleft;
    private Filter productFilter;
    private ListView popupList = null;

    public ProductsAdapter(Context context, int textViewResourceId, List<ProductBase> objects)
    {
        super(context, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
        originItems = objects;
        // Before any filtering, every product is shown.
        filteredItems = objects;
        viewResourceId = textViewResourceId;

        dropDownleft = (int) context.getResources().getDimension(R.dimen.addTextLeftPadding);
        contentTopPadding = (int) context.getResources().getDimension(R.dimen.popupProductsTopPadding);

        locale = new Locale(Utils.getSettings(context).getCultureName());
        // The list is sorted in place, and the same list was given to ArrayAdapter, so both see
        // the name order.
        Collections.sort(originItems, new ProductComparator());
    }

    @Override
    public ProductBase getItem(int position)
    {
        // Reads the filtered list rather than ArrayAdapter's own storage, matching getCount.
        return filteredItems.get(position);
    }

    @Override
    public int getPosition(ProductBase item)
    {
        return filteredItems.indexOf(item);
    }

    @Override
    public int getCount()
    {
        return filteredItems.size();
    }

    private void preparePopup(ViewGroup parent)
    {
        //if popupList wasn't set we must look on a parent hash
        if(popupList == null || parent.hashCode() != popupList.hashCode())
        {
            // Padding and divider settings are applied once per new parent list, identified by
            // hashCode, rather than on every row.
            popupList = (ListView)parent;

            popupList.setPadding(0, contentTopPadding, 0,0);
            popupList.setDivider(null);
            popupList.setDividerHeight(0);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        preparePopup(parent);

        View v = convertView;

        // A recycled row view is reused as is; its text and spans are overwritten below.
        if (v == null)
            v = inflater.inflate(viewResourceId, parent, false);

        TextView textV = (TextView) v.findViewById(R.id.ProductAdapterItemText);

        String text = filteredItems.get(position).getName();

        createStyleAndSetHelpText(textV, text);

        textV.setPadding(dropDownleft,0,0,0);

        return v;
    }

    private void createStyleAndSetHelpText(TextView textView, String text)
    {
        if(textView != null && !TextUtils.isEmpty(text))
        {
            int color = Utils.getSkin(getContext()).getAddNewItemTextColor();

            textView.setTextColor(color);

            Spannable wordtoSpan = new SpannableString(text);

            // Only the first filter string found in the name is highlighted, ignoring case in the
            // adapter's locale. For example, with filters "ap" and " ap" on "Green Apple", "ap" is
            // found at index 6, so "Ap" is styled and the loop stops.
            for (String filter : filterList)
            {
                int start = text.toLowerCase(locale).indexOf(filter.toLowerCase(locale));
                int end = start + filter.length();
                // start comes from the lower-cased name but is applied to the original text, so
                // end is checked against the original length before any span is set.
                if(start >= 0 && end <= text.length())
                {
                    wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), start,
                                    end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The highlight color is the row color passed through LerpColor with weight
                    // 0.5 toward opaque black.
                    int spanColor = Utils.LerpColor(color, 0xFF000000, 0.5f);
                    wordtoSpan.setSpan(new ForegroundColorSpan(spanColor), start,
                                    end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
            textView.setText(wordtoSpan);
        }
    }

    @Override
    public Filter getFilter()
    {
        // One filter is created lazily and reused for every query.
        if (productFilter == null)
            productFilter = new ProductFilter(locale);

        return productFilter;
    }

    private class ProductFilter extends Filter
    {
        private final Locale locale;

        public ProductFilter(Locale locale)
        {
            this.locale = locale;
        }

        @Override
        public String convertResultToString(Object resultValue)
        {
            // The product name is the text placed in the field when a suggestion is chosen.
            return ((ProductBase) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults filterResults = new FilterResults();
            ArrayList<ProductBase> suggestions;

            // filterList is rebuilt on each run with the strings this run actually searched for.
            filterList.clear();

            // Prefix matches come first, in sorted name order, followed by names with a later word
            // starting with the constraint. For example, "ap" yields "Apple" and then "Green
            // apple", but not "Grape".
            if (constraint != null && constraint.length() > 0)
            {
                suggestions = new ArrayList<ProductBase>();

                // Names starting with the constraint
                for (ProductBase product : originItems)
                {
                    if (checkCompliance(product.getName(), constraint.toString(), true))
                        suggestions.add(product);
                }

                // Names containing a word that starts with the constraint
                for (ProductBase product : originItems)
                {
                    // Second pass: a leading space makes this match only at the start of a later
                    // word. A name the first pass took is not added twice.
                    if (checkCompliance(product.getName(), " " + constraint.toString(), false)
                            && !suggestions.contains(product))
                        suggestions.add(product);
                }
            } else
            {
                // A null or empty constraint returns a copy of every product.
                suggestions = new ArrayList<ProductBase>(originItems);
            }

            filterResults.values = suggestions;
            filterResults.count = suggestions.size();

            return filterResults;
        }

        private boolean checkCompliance(String source, String verifiable, boolean firstSymbol)
        {
            // Each search string is recorded once, so filterList holds at most the constraint and
            // its space-prefixed form.
            if (!filterList.contains(verifiable))
                filterList.add(verifiable);

            String sourceLower = source.toLowerCase(locale);
            String verifiableLower = verifiable.toLowerCase(locale);

            // firstSymbol chooses a prefix test; otherwise any occurrence counts, which the
            // leading space limits to word starts.
            return firstSymbol ? sourceLower.startsWith(verifiableLower) : sourceLower.contains(verifiableLower);
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // Swaps in the new list wholesale; notifyDataSetChanged makes the drop-down re-read
            // getCount and getView.
            filteredItems = (ArrayList<ProductBase>) results.values;
            notifyDataSetChanged();
        }
    }
}
