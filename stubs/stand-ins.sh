#!/usr/bin/env bash
# Stand-ins for the sketch's two devices, around a command: stubs/stand-ins.sh COMMAND...
# Arduino: a pseudo-terminal linked at /dev/ttyACM0 that appends every byte it gets to
# $ARDUINO_OUT. Line-in: ALSA's default capture device, reading $LINE_IN (anything sox reads,
# looped) or else three tones, one in each band, at real-time pace.
# Exits with COMMAND's status.
dir=$(cd "$(dirname "$0")" && pwd)
tmp=$(mktemp -d)
export ARDUINO_OUT=${ARDUINO_OUT:-$tmp/arduino.out}
export LINE_IN_FIFO=$tmp/line-in.fifo
export ALSA_CONFIG_PATH=/usr/share/alsa/alsa.conf:$dir/line-in.conf
mkfifo "$LINE_IN_FIFO"

socat -u PTY,link=/dev/ttyACM0,raw,echo=0 OPEN:"$ARDUINO_OUT",creat,append &
arduino=$!

# tones on bin centres (bins 10, 70 and 160 of a 2048-point FFT at 44.1 kHz)
if [ -n "${LINE_IN:-}" ]; then
	sound=("$LINE_IN" -t raw -r 44100 -c 2 -b 16 -e signed-integer - repeat -)
else
	sound=(-r 44100 -c 3 -n -t raw -r 44100 -c 2 -b 16 -e signed-integer -
		synth sine 215.33203125 sine 1507.32421875 sine 3445.3125
		remix 1v0.4,2v0.25,3v0.15 1v0.4,2v0.25,3v0.15)
fi
# each time the capture device opens the FIFO, it gets the sound again
(while :; do sox -q -D "${sound[@]}" 2>/dev/null | pv -q -L 176400 > "$LINE_IN_FIFO"; done) &
line_in=$!

sleep 0.5
"$@"
status=$?
kill $arduino $line_in $(pgrep -P $line_in) 2>/dev/null
rm -rf "$tmp"
exit $status
