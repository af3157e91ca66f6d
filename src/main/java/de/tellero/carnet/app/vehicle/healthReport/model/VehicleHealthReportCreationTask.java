/*
 * Holds the creation and fulfilment timestamps of a report creation task as plain strings, mapped
 * to optional XML elements by Simple XML; the Date constructor formats its own creation stamp.
 */
package de.tellero.carnet.app.vehicle.healthReport.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.simpleframework.xml.Element;

public class VehicleHealthReportCreationTask
{
    @Element(name = "taskCreated", required = false)
    String taskCreated;

    @Element(name = "taskFulFilled", required = false)
    String taskFulFilled;

    /**
     * The no-argument constructor lets the XML deserializer create the object before it fills the
     * fields.
     */
    public VehicleHealthReportCreationTask() {}

    /**
     * Creates a task stamped with the given creation date.
     */
    public VehicleHealthReportCreationTask(Date creationDate)
    {
        // The pattern has millisecond precision and no zone suffix, so the stamp is written in the
        // formatter's default time zone; Locale.US keeps the digits ASCII on any device locale.
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        taskCreated = format.format(creationDate);
    }

    public String getTaskCreated()
    {
        return taskCreated;
    }

    public String getTaskFulFilled()
    {
        return taskFulFilled;
    }

    public void setTaskFulFilled(String taskFulFilled)
    {
        this.taskFulFilled = taskFulFilled;
    }

    public void setTaskCreated(String taskCreated) {
        this.taskCreated = taskCreated;
    }
}
