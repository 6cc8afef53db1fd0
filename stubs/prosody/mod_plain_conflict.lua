-- Smack 3.2.1 on the app reads the last element of a <stream:error> as its condition, so the
-- session a new login of the same account replaces is closed with a bare <conflict/> (no <text>).
module:hook("pre-session-close", function (event)
	local reason = event.reason;
	if type(reason) == "table" and reason.condition == "conflict" then
		event.reason = "conflict";
	end
end);
