package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

/**
 * Posted when the important tips screen closes.
 */
public class DismissEvent {
}
