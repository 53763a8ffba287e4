/*
 * Shows a device's temperature readings over a chosen date range as a line chart, drawn over
 * coloured threshold bands. onCreate binds the views and wires both the date range and the
 * interval spinner to refresh. refresh asks the API for the graph and hides the loading panel
 * whether the call succeeds or fails. On success, handleResponse rebuilds the axes, the bands from
 * p1..p4 and the reading line, then redraws the chart.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu

import activitystarter.Arg
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.marcinmoskala.activitystarter.argExtra
import java.text.DecimalFormat
import kotterknife.bindView
import ru.pelvivik.android.components.daterange.DateRangeView
import ru.pelvivik.monitorbms.client.DateParam
import ru.pelvivik.monitorbms.client.GetGraphResponse
import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.network.call
import pelvivik.monitorbms.util.PresentationColors

class ThermometerActivity : BaseActivity() {

  /**
   * Both values come from the launching intent under the keys "kode" and "name"; code selects the
   * device in the graph request.
   */
  @get:Arg(key = "kode") val code: String by argExtra()
  @get:Arg(key = "name") val deviceName: String by argExtra()

  private val chart: LineChart by bindView(R.id.chart)
  private val intervalSpinner: Spinner by bindView(R.id.interval_spinner)
  private val loadingPanel: View by bindView(R.id.loadingPanel)
  private val titleTextView: TextView by bindView(R.id.title)
  private val dateRangeView: DateRangeView by bindView(R.id.date_range)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_thermometer)

    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    setSupportActionBar(toolbar)

    titleTextView.text = "${getString(R.string.graph)}\n$deviceName"
    dateRangeView.onDateRangeChangedListener = { refresh() }

    initAdapter()

    // The labels read 10, 30 and 60 minutes, but refresh sends the spinner position plus one
    // rather than the minute count.
    intervalSpinner.adapter = listOf(10, 30, 60)
        .map { "$it ${resources.getString(R.string.minutes)}" }
        .let { ArrayAdapter(this, R.layout.item_spinner_dropdown_item, it) }.also {
          it.setDropDownViewResource(R.layout.item_spinner_dialog)
        }

    // Index 2 is the "60" entry, so a fresh screen requests interval 3.
    intervalSpinner.setSelection(2)
    intervalSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        refresh()
      }
      override fun onNothingSelected(parent: AdapterView<*>?) { /* empty */ }
    })

    refresh()
  }

  private fun initAdapter() {
    chart.setBackgroundColor(Color.WHITE)
    chart.setDrawGridBackground(true)
    chart.setDrawBorders(true)
    chart.description.isEnabled = false
    chart.setPinchZoom(false)
    chart.legend.isEnabled = false
    chart.xAxis.isEnabled = true
    chart.xAxis.labelRotationAngle = 90f
    chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
    chart.axisRight.isEnabled = false
  }

  private fun refresh() {
    // Spinner position 0..2 becomes request interval 1..3.
    val interval = intervalSpinner.selectedItemPosition + 1
    loadingPanel.visibility = View.VISIBLE

    api.pelvivik
        .getGraph(code, DateParam(dateRangeView.startDate), DateParam(dateRangeView.endDate), interval)
        .call(dataLoadingContext) {
          onFailure {
            loadingPanel.visibility = View.INVISIBLE
          }
          onSuccess {
            loadingPanel.visibility = View.INVISIBLE
            handleResponse(response)
          }
        }
  }

  private fun handleResponse(response: GetGraphResponse) {
    // Null readings are dropped only for the axis range; the chart entries below keep their
    // original indices.
    val temperature = response.temperature.filter { it.value != null }.map { it.value!! }

    // Thresholds join the readings so the list is never empty and every band stays in view. For
    // example, readings 18..24 with p values 10, 15, 25 and 30 give d = 5 and v = 25.
    val d = (temperature + listOf(response.p1, response.p2, response.p3, response.p4)).min()!! - 5.0
    val v = (temperature + listOf(response.p1, response.p2, response.p3, response.p4)).max()!! - 5.0

    chart.axisLeft.let {
      // With those numbers the axis spans -5 to 35, so it is max + 5 on top and min - 15 below.
      it.axisMaximum = (v + 10).toFloat()
      it.axisMinimum = (d - 10).toFloat()
      it.setDrawAxisLine(false)
      it.setDrawZeroLine(false)
      it.setDrawGridLines(false)
    }

    chart.xAxis.let {
      it.setValueFormatter { value, _ ->
        val index = value.toInt()
        // Only the readings' indices get a date label; the band ends past them get an empty string.
        if (index < response.temperature.size) response.temperature[index].date else ""
      }
    }

    // One decimal digit, so a tick at 12 reads "12.0".
    chart.axisLeft.valueFormatter = MyAxisValueFormatter(1)
    val dataSets = ArrayList<ILineDataSet>()

    if (response.temperature.isNotEmpty()) {
      val values = ArrayList<Entry>()

      // The x value is the position in the full response list, so a null reading leaves a gap and
      // each x still lines up with its date label.
      for (i in response.temperature.indices) {
        response.temperature[i].value?.let { value ->
          values.add(Entry(i.toFloat(), value.toFloat()))
        }
      }

      val set = LineDataSet(values, "DataSet 1").apply {
        axisDependency = YAxis.AxisDependency.LEFT
        color = Color.BLUE
        setDrawCircles(false)
        lineWidth = 2f
        circleRadius = 3f
        fillAlpha = 255
        setDrawFilled(false)
        highLightColor = Color.BLACK
        setDrawCircleHole(false)
      }

      // Each band line runs from x = 0 to x = size, one step past the last reading index.
      val size = response.temperature.size
      val l1 = initFilledLine(PresentationColors.MAXIM_RED, size, response.p1.toFloat(), "DataSet1")
      val l2 = initFilledLine(PresentationColors.MAXIM_YELLOW, size, response.p2.toFloat(), "DataSet2")
      val l3 = initFilledLine(PresentationColors.MAXIM_YELLOW, size, response.p3.toFloat(), "DataSet3")
      val l4 = initFilledLine(PresentationColors.MAXIM_RED, size, response.p4.toFloat(), "DataSet4")

      // p1 and p2 fill upward to the axis top, and p3 and p4 fill downward to the axis bottom.
      l2.fillFormatter = IFillFormatter{ dataSet, dataProvider -> chart.axisLeft.axisMaximum }
      l3.fillFormatter = IFillFormatter{ dataSet, dataProvider -> chart.axisLeft.axisMinimum }
      l1.fillFormatter = IFillFormatter{ dataSet, dataProvider -> chart.axisLeft.axisMaximum }
      l4.fillFormatter = IFillFormatter{ dataSet, dataProvider -> chart.axisLeft.axisMinimum }

      // Later sets draw over earlier ones. Red p1 covers yellow p2 above p1 and red p4 covers
      // yellow p3 below p4, and the reading line is added last so it sits on top.
      dataSets.add(l2)
      dataSets.add(l3)
      dataSets.add(l1)
      dataSets.add(l4)
      dataSets.add(set)

      val data = LineData(dataSets).also {
        it.setDrawValues(false)
      }

      // The green grid background shows through wherever no band is filled, which is the span
      // between the p2 and p3 fills.
      chart.setGridBackgroundColor(PresentationColors.MAXIM_GREEN)
      chart.data = data
    } else {
      // With no readings the chart is emptied and its background reset to white, so no bands from
      // an earlier load remain.
      chart.setGridBackgroundColor(Color.WHITE)
      chart.data = LineData()
    }
    chart.invalidate()
  }

  /**
   * Builds a two-point horizontal line at height p1 across the whole x range, with its fill drawn
   * in the line's own colour.
   */
  private fun initFilledLine(color: Int, size: Int, p1: Float, name: String): LineDataSet {
    val l1 = ArrayList<Entry>().also {
      it.add(Entry(0f, p1))
      it.add(Entry(size.toFloat(), p1))
    }
    return LineDataSet(l1, name).apply {
      this.color = color
      fillAlpha = 255
      fillColor = color
      setDrawCircles(false)
      setDrawFilled(true)
      setDrawCircleHole(false)
    }

  }

  /**
   * Formats left-axis ticks with grouping separators and a fixed number of decimals.
   */
  class MyAxisValueFormatter(digits: Int) : IAxisValueFormatter {
    var decimalDigits = 0
      protected set
    protected var mFormat: DecimalFormat

    init {
      decimalDigits = digits
      val buf = StringBuffer()
      // Adds the decimal point only before the first zero. With digits 1 the pattern becomes
      // "###,###,###,##0.0", and with digits 0 no fraction part is added.
      for (i in 0 until digits) {
        if (i == 0)
          buf.append(".")
        buf.append("0")
      }
      mFormat = DecimalFormat("###,###,###,##0" + buf.toString())
    }

    override fun getFormattedValue(value: Float, axis: AxisBase): String = mFormat.format(value.toDouble())
  }

}
