/*
 * Maps a Sound's display name to a bundled raw audio resource and stores that id back on the
 * Sound. Callers go through the shared INSTANCE and pass both the sound and a Context. The name is
 * tested first against fixed "Ringtone N" literals, then against string resources read through the
 * Context, so only names in the current language match. The first equal entry wins, and a name
 * that matches nothing leaves the sound's raw id as it was.
 */
package unnamed;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Sound;

import android.content.Context;

import java.util.Objects;

public final class SoundRawMapping {
   /**
    * Mapper has no fields, so this one instance carries no state between calls and can serve every
    * caller.
    */
   public static final SoundRawMapping.Mapper INSTANCE = new SoundRawMapping.Mapper();

   /**
    * Its single method changes the Sound passed in and returns nothing, so callers read the result
    * from the Sound afterwards.
    */
   public static final class Mapper {
      /**
       * Private, so outside SoundRawMapping no Mapper can be created and INSTANCE stays the one in
       * use.
       */
      private Mapper() {
      }

      // Sets the raw resource id of the sound from its display name.
      public final void assignRawId(Sound sound, Context context) {
         // The name is read once; since Objects.equals returns false for null against a literal, a
         // null name raises nothing here and passes on to the resource checks.
         String name = sound.getName();
         // The twelve ringtone names are exact English literals, not resources, so they match in
         // every locale and the Context is never used when one of them hits; equality is exact, so
         // "Ringtone 1" never claims "Ringtone 10".
         if (Objects.equals(name, "Ringtone 1")) {
            sound.setRawId(R.raw.ringtone1);
         } else if (Objects.equals(name, "Ringtone 2")) {
            sound.setRawId(R.raw.ringtone2);
         } else if (Objects.equals(name, "Ringtone 3")) {
            sound.setRawId(R.raw.ringtone3);
         } else if (Objects.equals(name, "Ringtone 4")) {
            sound.setRawId(R.raw.ringtone4);
         } else if (Objects.equals(name, "Ringtone 5")) {
            sound.setRawId(R.raw.ringtone5);
         } else if (Objects.equals(name, "Ringtone 6")) {
            sound.setRawId(R.raw.ringtone6);
         } else if (Objects.equals(name, "Ringtone 7")) {
            sound.setRawId(R.raw.ringtone7);
         } else if (Objects.equals(name, "Ringtone 8")) {
            sound.setRawId(R.raw.ringtone8);
         } else if (Objects.equals(name, "Ringtone 9")) {
            sound.setRawId(R.raw.ringtone9);
         } else if (Objects.equals(name, "Ringtone 10")) {
            sound.setRawId(R.raw.ringtone10);
         } else if (Objects.equals(name, "Ringtone 11")) {
            sound.setRawId(R.raw.ringtone11);
         } else if (Objects.equals(name, "Ringtone 12")) {
            sound.setRawId(R.raw.ringtone12);
         } else if (Objects.equals(name, context.getString(R.string.light_rain))) {
            sound.setRawId(R.raw.nature_rain);
         } else if (Objects.equals(name, context.getString(R.string.heavy_rain))) {
            sound.setRawId(R.raw.nature_heavy_rain);
         } else if (Objects.equals(name, context.getString(R.string.thunder))) {
            sound.setRawId(R.raw.nature_thunder);
         } else if (Objects.equals(name, context.getString(R.string.rain_on_umbrella))) {
            sound.setRawId(R.raw.rain_on_umbrella);
         } else if (Objects.equals(name, context.getString(R.string.rain_on_window))) {
            sound.setRawId(R.raw.rain_on_window);
         } else if (Objects.equals(name, context.getString(R.string.snow))) {
            sound.setRawId(R.raw.snow);
         } else if (Objects.equals(name, context.getString(R.string.ocean))) {
            sound.setRawId(R.raw.ocean);
         } else if (Objects.equals(name, context.getString(R.string.lake))) {
            // Resource keys and clip names do not always agree, as the lake and creek keys show,
            // so find a branch by its string key, not by the clip's name.
            sound.setRawId(R.raw.nature_sea);
         } else if (Objects.equals(name, context.getString(R.string.creek))) {
            sound.setRawId(R.raw.nature_water_flow);
         } else if (Objects.equals(name, context.getString(R.string.forest))) {
            sound.setRawId(R.raw.nature_forest);
         } else if (Objects.equals(name, context.getString(R.string.wind))) {
            sound.setRawId(R.raw.nature_wind);
         } else if (Objects.equals(name, context.getString(R.string.wind_leaves))) {
            sound.setRawId(R.raw.wind_leaves);
         } else if (Objects.equals(name, context.getString(R.string.waterfall))) {
            sound.setRawId(R.raw.waterfall);
         } else if (Objects.equals(name, context.getString(R.string.dripping))) {
            sound.setRawId(R.raw.nature_dripping);
         } else if (Objects.equals(name, context.getString(R.string.underwater))) {
            sound.setRawId(R.raw.under_water);
         } else if (Objects.equals(name, context.getString(R.string.farm))) {
            sound.setRawId(R.raw.farm);
         } else if (Objects.equals(name, context.getString(R.string.grassland))) {
            sound.setRawId(R.raw.grassland);
         } else if (Objects.equals(name, context.getString(R.string.fire))) {
            sound.setRawId(R.raw.nature_firewood);
         } else if (Objects.equals(name, context.getString(R.string.bird))) {
            sound.setRawId(R.raw.animal_bird);
         } else if (Objects.equals(name, context.getString(R.string.frog))) {
            sound.setRawId(R.raw.animal_frog);
         } else if (Objects.equals(name, context.getString(R.string.cricket))) {
            sound.setRawId(R.raw.animal_cricket);
         } else if (Objects.equals(name, context.getString(R.string.cat_purring))) {
            sound.setRawId(R.raw.cat_purring);
         } else if (Objects.equals(name, context.getString(R.string.whale))) {
            sound.setRawId(R.raw.whale);
         } else if (Objects.equals(name, context.getString(R.string.owl))) {
            sound.setRawId(R.raw.animal_owl);
         } else if (Objects.equals(name, context.getString(R.string.train))) {
            sound.setRawId(R.raw.instrument_train);
         } else if (Objects.equals(name, context.getString(R.string.car))) {
            sound.setRawId(R.raw.instrument_car);
         } else if (Objects.equals(name, context.getString(R.string.ariplane))) {
            // Keys such as ariplane and clips such as instrument_keyborad are referenced exactly
            // as named in R, so renaming one here means renaming the resource too.
            sound.setRawId(R.raw.instrument_aircraft);
         } else if (Objects.equals(name, context.getString(R.string.clock))) {
            sound.setRawId(R.raw.instrument_clock);
         } else if (Objects.equals(name, context.getString(R.string.keyboard))) {
            sound.setRawId(R.raw.instrument_keyborad);
         } else if (Objects.equals(name, context.getString(R.string.fan))) {
            sound.setRawId(R.raw.instrument_fan);
         } else if (Objects.equals(name, context.getString(R.string.cafe))) {
            sound.setRawId(R.raw.cafe);
         } else if (Objects.equals(name, context.getString(R.string.crowd))) {
            sound.setRawId(R.raw.crowd);
         } else if (Objects.equals(name, context.getString(R.string.heartbeat))) {
            sound.setRawId(R.raw.heartbeat);
         } else if (Objects.equals(name, context.getString(R.string.construction_site))) {
            sound.setRawId(R.raw.construction_site);
         } else if (Objects.equals(name, context.getString(R.string.white_noise))) {
            sound.setRawId(R.raw.white_noise);
         } else if (Objects.equals(name, context.getString(R.string.brown_noise))) {
            sound.setRawId(R.raw.brown_noise);
         } else if (Objects.equals(name, context.getString(R.string.pink_noise))) {
            sound.setRawId(R.raw.pink_noise);
         } else if (Objects.equals(name, context.getString(R.string.guitar))) {
            // The guitar, piano and flute names select tracks named harmony, hope_for_better and
            // look_within; the lullaby name below likewise selects sleep_tight.
            sound.setRawId(R.raw.harmony);
         } else if (Objects.equals(name, context.getString(R.string.piano))) {
            sound.setRawId(R.raw.hope_for_better);
         } else if (Objects.equals(name, context.getString(R.string.flute))) {
            sound.setRawId(R.raw.look_within);
         } else if (Objects.equals(name, context.getString(R.string.rain_on_roof))) {
            sound.setRawId(R.raw.rain_on_roof);
         } else if (Objects.equals(name, context.getString(R.string.rain_on_tent))) {
            sound.setRawId(R.raw.rain_on_tent);
         } else if (Objects.equals(name, context.getString(R.string.rain_on_puddle))) {
            sound.setRawId(R.raw.rain_on_puddle);
         } else if (Objects.equals(name, context.getString(R.string.lullaby))) {
            sound.setRawId(R.raw.sleep_tight);
         } else if (Objects.equals(name, context.getString(R.string.dryer))) {
            sound.setRawId(R.raw.dryer);
         } else if (Objects.equals(name, context.getString(R.string.violin))) {
            sound.setRawId(R.raw.violin);
         } else if (Objects.equals(name, context.getString(R.string.harp))) {
            sound.setRawId(R.raw.harp);
         } else if (Objects.equals(name, context.getString(R.string.wind_chime))) {
            sound.setRawId(R.raw.wind_chime);
         } else if (Objects.equals(name, context.getString(R.string.bird2))) {
            sound.setRawId(R.raw.bird2);
         } else if (Objects.equals(name, context.getString(R.string.bird3))
                 || Objects.equals(name, context.getString(R.string.frog2))) {
            // The bird3 and frog2 names both land on the bird3 clip; frog2 has no clip of its own
            // here and is tested only once the bird3 test has failed.
            sound.setRawId(R.raw.bird3);
         } else if (Objects.equals(name, context.getString(R.string.seagull))) {
            sound.setRawId(R.raw.seagull);
         } else if (Objects.equals(name, context.getString(R.string.hair_dryer))) {
            sound.setRawId(R.raw.hair_dryer);
         } else if (Objects.equals(name, context.getString(R.string.vacuum_cleaner))) {
            sound.setRawId(R.raw.vacuum_cleaner);
         } else if (Objects.equals(name, context.getString(R.string.meditation_bell))) {
            sound.setRawId(R.raw.meditation_bell);
         } else if (Objects.equals(name, context.getString(R.string.cicada))) {
            sound.setRawId(R.raw.cicada);
         } else if (Objects.equals(name, context.getString(R.string.wolf))) {
            sound.setRawId(R.raw.wolf);
         } else if (Objects.equals(name, context.getString(R.string.loon))) {
            sound.setRawId(R.raw.loon);
         } else if (Objects.equals(name, context.getString(R.string.wiper))) {
            sound.setRawId(R.raw.wiper);
         } else if (Objects.equals(name, context.getString(R.string.cars_passing))) {
            sound.setRawId(R.raw.cars_passing);
         } else if (Objects.equals(name, context.getString(R.string.guzheng))) {
            // There is no closing else, so an unknown name keeps whatever raw id the Sound already
            // had, and nothing tells the caller that no match was found.
            sound.setRawId(R.raw.guzheng);
         }

      }
   }
}
