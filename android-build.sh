#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this unpacks the AARs that
# copy-dependencies left in target/aars into target/classes, compiles each library's resources and
# the app's with Debian's aapt2, links them with the assets into target/app.apk (R classes into
# target/generated-sources/r), and writes the test_config.properties that Robolectric reads.
set -eu
cd "$(dirname "$0")"
T=$PWD/target; X=$T/aar; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools"

# uCrop 2.2.0 is built on the old support library: point its class files at the androidx names.
# The names sit in CONSTANT_Utf8 entries of the constant pool, which is rewritten entry by entry.
rewrite_support_names() {
  perl -e '
    my @m = (["android/support/annotation/", "androidx/annotation/"],
             ["android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"],
             ["android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"],
             ["android/support/v7/app/", "androidx/appcompat/app/"],
             ["android/support/v7/widget/Toolbar", "androidx/appcompat/widget/Toolbar"]);
    my %size = (3=>4, 4=>4, 5=>8, 6=>8, 7=>2, 8=>2, 9=>4, 10=>4, 11=>4, 12=>4, 15=>3, 16=>2,
                17=>4, 18=>4, 19=>2, 20=>2);
    for my $f (@ARGV) {
      open(my $in, "<:raw", $f) or die; local $/; my $b = <$in>; close $in;
      my $out = substr($b, 0, 10); my $n = unpack("n", substr($b, 8, 2)); my $p = 10;
      for (my $i = 1; $i < $n; $i++) {
        my $tag = ord(substr($b, $p, 1));
        if ($tag == 1) {
          my $len = unpack("n", substr($b, $p + 1, 2)); my $s = substr($b, $p + 3, $len);
          $s =~ s/\Q$$_[0]\E/$$_[1]/g for @m;
          $out .= chr(1) . pack("n", length $s) . $s; $p += 3 + $len;
        } else {
          $out .= substr($b, $p, 1 + $size{$tag}); $p += 1 + $size{$tag};
          $i++ if $tag == 5 || $tag == 6;
        }
      }
      open(my $o, ">:raw", $f) or die; print $o $out . substr($b, $p); close $o;
    }' "$@"
}

if [ ! -f "$X/.done" ]; then
  rm -rf "$X"; mkdir -p "$X"
  for aar in "$T"/aars/*.aar; do
    n=$(basename "$aar" .aar); d=$X/$n
    unzip -qo "$aar" -d "$d"
    mkdir -p "$d/classes"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$d/classes"; done
    case $n in ucrop-*)
      find "$d/classes" -name '*.class' -exec bash -c "$(declare -f rewrite_support_names); rewrite_support_names \"\$@\"" _ {} +
      sed -i 's/android\.support\.v7\.widget\.Toolbar/androidx.appcompat.widget.Toolbar/g' "$d"/res/layout/*.xml ;;
    esac
    cp -r "$d/classes/." "$T/classes/"
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
    # What this aapt2 and framework-res (API 29) lack: resource folders for API 31 and newer,
    # material's <macro> (inlined here), and core's android:lStar attr (kept as a local attr so
    # R.styleable.ColorStateListItem_android_lStar still exists).
    find "$d/res" -maxdepth 1 -type d -regextype egrep -regex '.*-v(3[1-9]|[4-9][0-9])' -exec rm -rf {} +
    sed -n 's#.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\b|\2|g#p' "$d"/res/values/*.xml > "$d/macros.sed"
    [ -s "$d/macros.sed" ] && find "$d/res" -name '*.xml' -exec sed -i -f "$d/macros.sed" {} +
    sed -i '/<macro name=/d; s/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/' "$d"/res/values/*.xml
    aapt2 compile --dir "$d/res" -o "$d/res.zip"
    [ -s "$d/R.txt" ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> "$X/packages"
  done
  touch "$X/.done"
fi

rm -rf "$T/generated-sources/r" "$X/app.zip"; mkdir -p "$T/generated-sources/r"
aapt2 compile --dir src/main/res -o "$X/app.zip"
libs=(); for z in "$X"/*/res.zip; do libs+=(-R "$z"); done
aapt2 link -I "$FW" --manifest src/main/AndroidManifest.xml --auto-add-overlay -A src/main/assets \
  --java "$T/generated-sources/r" --extra-packages "$(paste -sd: "$X/packages")" \
  "${libs[@]}" -R "$X/app.zip" -o "$T/app.apk"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.apk
android_custom_package=com.ixnenia.applocker
EOF
